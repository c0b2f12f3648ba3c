/*
 * Refreshes the stored user profile from Facebook. syncFacebookProfile reads the stored account id
 * and starts a background thread that downloads the account's large profile picture and stores it
 * Base64-encoded under "avatar". It also issues an asynchronous Graph "me" request whose callback
 * copies the name and email into the given UsersForm and into the stored profile. Both parts run
 * independently, so their writes to the stored profile can arrive in either order.
 */
package com.valsadex.itest24.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.valsadex.itest24.R;
import com.valsadex.itest24.model.user.UsersForm;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookProfileLoader {

    private static final String TAG = AppLog.getTag(FacebookProfileLoader.class);

    private static void loadAvatar(final Context context, final String accountId) {
        // The download runs on its own thread, since Android refuses network access on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String avatarUrl = "https://graph.facebook.com/" + accountId + "/picture?type=large";
                    // The picture URL is built from the stored account id, and the response body
                    // is decoded straight into a Bitmap.
                    InputStream in = new URL(avatarUrl).openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);

                    String avatarBase64 = BitmapUtils.encodeToBase64(bitmap);
                    AppPreferences.putUserProfile(context, "avatar", avatarBase64);
                    // Returning here skips the default-avatar fallback once the downloaded picture
                    // is saved.
                    return;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // fall back to the bundled default avatar
                String avatarBase64 = BitmapUtils.encodeToBase64(BitmapFactory.decodeResource(context.getResources(), R.drawable.user_default));
                AppPreferences.putUserProfile(context, "avatar", avatarBase64);
            }
        }).start();
    }

    private static void loadProfile(final Context context, final UsersForm form) {
        // Uses whichever access token the Facebook SDK holds when this is called.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // getString throws when a field is missing: without a name, nothing is saved;
                    // without an email, the name is still saved in both places.
                    String name = object.getString("name");
                    form.setFullName(name);
                    AppPreferences.putUserProfile(context, "name", name);

                    String email = object.getString("email");
                    form.setEmailAddress(email);
                    AppPreferences.putUserProfile(context, "email", email);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Asks the Graph API only for id, name and email, and the callback reads name and email.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        // Returns at once, so form is filled in only after syncFacebookProfile has already
        // returned.
        request.executeAsync();
    }

    public static void syncFacebookProfile(Context context, UsersForm form) {
        String accountId = AppPreferences.getFacebookAccount(context);
        loadAvatar(context, accountId);
        loadProfile(context, form);
    }
}
