/*
 * Holds one user's account data as a serializable object that Gson maps to and from the JSON key
 * in each @SerializedName. Apart from appId, which starts with a fixed package-style string, every
 * reference field starts as null and isVip starts as false. getIsRemoveAds substitutes a default
 * for null. The vip flag uses isVip and setVip rather than the usual getter and setter names.
 */
package com.valsadex.itest24.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UsersForm implements Serializable {
    @SerializedName("affiliateCode")
    private String affiliateCode;

    @SerializedName("affiliateCodeUserAdd")
    private String affiliateCodeUserAdd;

    /**
     * The field initializer runs when Gson builds the object through the implicit no-argument
     * constructor. A value present in the JSON replaces it, and setAppId can change it later.
     */
    @SerializedName("appId")
    private String appId = "com.valsadex.itest24";

    @SerializedName("description")
    private String description;

    @SerializedName("emailAddress")
    private String emailAddress;

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("isRemoveAds")
    private String isRemoveAds;

    /**
     * A primitive boolean under the JSON key isVip, so a missing key leaves false. Serialization
     * always writes it, unlike null reference fields, which default Gson output omits.
     */
    @SerializedName("isVip")
    private boolean isVip;

    /**
     * Declared without private, so classes in the same package can reach the list directly as well
     * as through getLstPayment and setLstPayment.
     */
    @SerializedName("lstPayment")
    List<AcountPayment> lstPayment;

    @SerializedName("password")
    private String password;

    @SerializedName("picture")
    private String picture;

    @SerializedName("socialId")
    private String socialId;

    @SerializedName("socialLink")
    private String socialLink;

    @SerializedName("socialType")
    private Long socialType;

    @SerializedName("status")
    private Long status;

    @SerializedName("userId")
    private Long userId;

    @SerializedName("userName")
    private String userName;

    @SerializedName("wallet")
    private Long wallet;

    public String getAffiliateCode() {
        return affiliateCode;
    }

    public String getAffiliateCodeUserAdd() {
        return affiliateCodeUserAdd;
    }

    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Returns the string NO when the field is null, for example when the JSON had no isRemoveAds
     * key; any stored string is returned unchanged.
     */
    public String getIsRemoveAds() {
        if (isRemoveAds == null)
            return "NO";
        return isRemoveAds;
    }

    public List<AcountPayment> getLstPayment() {
        return lstPayment;
    }

    public String getPassword() {
        return password;
    }

    public String getPicture() {
        return picture;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getSocialLink() {
        return socialLink;
    }

    public Long getSocialType() {
        return socialType;
    }

    public Long getStatus() {
        return status;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * wallet is a Long and may be null, so callers unboxing it to a long must check for null
     * first.
     */
    public Long getWallet() {
        return wallet;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setAffiliateCode(String affiliateCode) {
        this.affiliateCode = affiliateCode;
    }

    public void setAffiliateCodeUserAdd(String affiliateCodeUserAdd) {
        this.affiliateCodeUserAdd = affiliateCodeUserAdd;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setIsRemoveAds(String isRemoveAds) {
        this.isRemoveAds = isRemoveAds;
    }

    public void setLstPayment(List<AcountPayment> lstPayment) {
        this.lstPayment = lstPayment;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setSocialLink(String socialLink) {
        this.socialLink = socialLink;
    }

    public void setSocialType(Long socialType) {
        this.socialType = socialType;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Assigns the isVip field directly; because the parameter is named vip, no this qualifier is
     * needed.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

    public void setWallet(Long wallet) {
        this.wallet = wallet;
    }
}
