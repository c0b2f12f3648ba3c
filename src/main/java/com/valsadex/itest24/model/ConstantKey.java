/*
 * Holds app-wide constants and mutable static state, and turns subject and class names into
 * drawables or display strings and TOEIC answer counts into scores. Each drawable lookup cleans up
 * its input in its own way, then runs a switch on fixed labels and falls back to a default
 * drawable when nothing matches. The two TOEIC score maps are filled on first access and then
 * reused. The two part lookups turn a count into an index into a caller-supplied list of part
 * objects. All fields are static and shared by every caller in the process, so a value written by
 * one screen is seen by all others.
 */
package com.valsadex.itest24.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.valsadex.itest24.R;
import com.valsadex.itest24.util.StringUtils;
import com.valsadex.itest24.model.user.Itest24Notification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class ConstantKey {
    public static final String AUDIO = "audio/*";
    public static final String DOC = "application/msword";
    public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String IMAGE = "image/*";
    public static final String PDF = "application/pdf";
    public static final String PPT = "application/vnd.ms-powerpoint";
    public static final String TEXT = "text/*";
    public static final String XLS = "application/vnd.ms-excel";
    public static final String ZIP = "application/zip";
    /**
     * Mutable, process-wide class selection; null until some caller assigns it, after which it
     * keeps the last value written by any caller.
     */
    public static String classId;
    public static String className;
    /**
     * These ints are not final, so any caller can change them at run time and every later reader
     * sees the change; they start at 0 and 10.
     */
    public static int BEGIN_REQUEST = 0;
    public static int END_BEGIN_REQUEST = 10;
    /**
     * Each key string's value equals its field name; the fields are not final, so reassigning one
     * changes the key for every later reader.
     */
    public static String TIME_ACCESS_APP = "TIME_ACCESS_APP";
    public static String DATA_NOTIFICATION = "DATA_NOTIFICATION";
    /**
     * Starts true; nothing here persists it, so a change lasts only for the rest of the process.
     */
    public static boolean SHOW_DIALOG_ADS_MAIN_SCREEN_APP = true;
    /**
     * Null until assigned elsewhere, so readers must check for null before using it.
     */
    public static Itest24Notification ITEST24NOTIFICATION = null;
    /**
     * A single list created at class load; every caller that adds to or clears it changes the same
     * list that all other callers read.
     */
    public static List<Itest24Subject> lstDataShowClass = new ArrayList<>();

    /**
     * Matches the raw key exactly, with no trimming or case folding, so a key with extra spaces or
     * different case gets the default icon. Keys with no case of their own, such as
     * lang.category.name.other, also get the default icon. A null key throws NullPointerException
     * from the string switch.
     */
    public static Drawable getDrawablesubjectsIconMenu(String subjectsName,Context mContext){
        switch (subjectsName){
            case "lang.category.name.math":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_toan);
            // The literary key shares ic_subject_khoa_hoc_xa_hoi here, whereas the name-based
            // lookup below gives literature names ic_subject_vanhoc.
            case "lang.category.name.literary":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_khoa_hoc_xa_hoi);
            case "lang.category.name.english":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_tieng_anh);
            case "lang.category.name.geography":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_dia_ly);
            case "lang.category.name.history":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_lich_su);
            case "lang.category.name.physical":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_vat_ly);
            case "lang.category.name.chemistry":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_hoa_hoc);
            case "lang.category.name.biological":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_sinh_hoc);
            default:
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_default);
        }
    }
    /**
     * Normalises before matching: it trims, lower-cases, then passes the result through
     * StringUtils.removeAccents. The case labels are unaccented lower case, so matching depends on
     * that call producing this form. A null name throws NullPointerException at trim.
     */
    public static Drawable getDrawableSubjectBackground(String subjectsName,Context mContext){
        subjectsName=StringUtils.removeAccents(subjectsName.trim().toLowerCase());
        // Several groups share a drawable. Every label in the tieng anh, khoa hoc, tu nhien va xa
        // hoi, ky thuat and cong nghe cases returns color3. Both hoa and toan return the plain
        // rounded_corner_background. The default returns color4, the same as the dao duc group.
        switch (subjectsName){
            case "dia ly":
            case "dia":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color1);
            case "su":
            case "lich su":
            case "lich su va dia ly":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color2);
            case "tieng anh":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color3);
            case "khoa hoc":
            case "khoa hoc xa hoi":
            case "khoa hoc va xa hoi":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color3);
            case "tu nhien va xa hoi":
            case "ky thuat":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color3);

            case "dao duc":
            case "gdcd":
            case "giao duc cong dan":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color4);
            case "ngu van":
            case "van hoc":
            case "tieng viet":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color5);
            case "ly":
            case "vat ly":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color6);
            case "tin hoc":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color7);
            case "cong nghe":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color3);
            case "hoa":
            case "hoa hoc":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background);
            case "sinh":
            case "sinh hoc":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color8);
            case "toan":
            case "toan hoc":
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background);
            default:
                return ContextCompat.getDrawable(mContext, R.drawable.rounded_corner_background_color4);
        }
    }
    /**
     * Uses the same normalisation as the background lookup, but its label groups differ. Here tu
     * nhien va xa hoi, cong nghe and ky thuat all share ic_subject_congnghe, while in the
     * background switch they share color3 with other groups. When adding a subject, update both
     * switches so that it gets both an icon and a background.
     */
    public static Drawable getDrawableSubjectIconMenu(String subjectsName,Context mContext){
        subjectsName=StringUtils.removeAccents(subjectsName.trim().toLowerCase());
        switch (subjectsName){
            case "dia ly":
            case "dia":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_dia_ly);
            case "su":
            case "lich su":
            case "lich su va dia ly":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_lich_su);
            case "tieng anh":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_tieng_anh);
            case "khoa hoc":
            case "khoa hoc xa hoi":
            case "khoa hoc va xa hoi":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_khoa_hoc_xa_hoi);
            case "tu nhien va xa hoi":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_congnghe);
            case "gdcd":
            case "dao duc":
            case "giao duc cong dan":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_gdcd);
            case "ngu van":
            case "van hoc":
            case "tieng viet":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_vanhoc);
            case "vat ly":
            case "ly":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_vat_ly);
            case "hoa hoc":
            case "hoa":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_hoa_hoc);
            case "sinh hoc":
            case "sinh":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_sinh_hoc);
            case "toan hoc":
            case "toan":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_toan);
            case "tin hoc":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_tinhoc);
            case "cong nghe":
            case "ky thuat":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_congnghe);
            default:
                return ContextCompat.getDrawable(mContext, R.drawable.ic_subject_default);
        }
    }
    /**
     * Only trims and lower-cases, with no accent removal, so unlike the subject lookups these
     * labels keep their accented letters. An input typed without accents, or with the same letters
     * in a different Unicode composition, fails the exact string match and gets the default.
     * toLowerCase() uses the default locale.
     */
    public static Drawable getDrawableClassIconMenu(String name,Context mContext){
        name=name.trim().toLowerCase();
        switch (name){
            // Labels for grades 1 to 12 map one to one onto ic_class_1 through ic_class_12.
            case "lớp 1":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_1);
            case "lớp 2":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_2);
            case "lớp 3":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_3);
            case "lớp 4":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_4);
            case "lớp 5":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_5);
            case "lớp 6":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_6);
            case "lớp 7":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_7);
            case "lớp 8":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_8);
            case "lớp 9":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_9);
            case "lớp 10":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_10);
            case "lớp 11":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_11);
            case "lớp 12":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_class_12);
            case "khác":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_idea);
            // Returns the same drawable as the default, so this case does not change the result;
            // it only makes the label explicit.
            case "ôn thi thptqg":
                return ContextCompat.getDrawable(mContext, R.drawable.ic_lesson);
            default:
                return ContextCompat.getDrawable(mContext, R.drawable.ic_lesson);
        }

    }
    /**
     * Turns a category key into a localised string resource through the context, matching the key
     * exactly. Any unknown key, including one with stray spaces, is returned unchanged, so the
     * caller shows the raw key instead of nothing. Unlike the icon lookup for the same keys,
     * lang.category.name.other has its own string here.
     */
    public static String getsubjectsNameMenu(String subjectsName,Context mContext){
        switch (subjectsName){
            case "lang.category.name.math":
                return mContext.getString(R.string.lang_category_name_math);
            case "lang.category.name.english":
                return mContext.getString(R.string.lang_category_name_english);
            case "lang.category.name.geography":
                return mContext.getString(R.string.lang_category_name_geography);
            case "lang.category.name.physical":
                return mContext.getString(R.string.lang_category_name_physical);
            case "lang.category.name.history":
                return mContext.getString(R.string.lang_category_name_history);
            case "lang.category.name.chemistry":
                return mContext.getString(R.string.lang_category_name_chemistry);
            case "lang.category.name.biological":
                return mContext.getString(R.string.lang_category_name_biological);
            case "lang.category.name.other":
                return mContext.getString(R.string.lang_category_name_other);
            case "lang.category.name.literary":
                return mContext.getString(R.string.lang_category_name_literary);
            default:
                return subjectsName;
        }
    }
    /**
     * One formatter for day-month-year with 24-hour time, built with the default locale at class
     * load. It is not final, and every caller shares this single instance.
     */
    public static SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy HH:mm");

    // Map Score TOEIC NEW FORMAT
    static Map<Integer,Integer> mapScoreToeicReadingNewFormat=new HashMap<>();
    /**
     * Both score maps start empty at class load and are filled by their getters, so code in this
     * package that reads a field directly before its getter has run sees an empty map.
     */
    static Map<Integer,Integer> mapScoreToeicListeningNewFormat=new HashMap<>();
    /**
     * Fills the reading table on demand and returns the shared map itself rather than a copy, so a
     * caller that modifies it changes the table for everyone. After one fill the map holds 101
     * keys, 0 to 100, so size()<=100 is false and later calls skip the puts. If a caller removes
     * an entry, the next call refills the map and rewrites all 101 keys.
     */
    public static Map<Integer,Integer> getMapScoreToeicReadingNewFormat(){
        if (mapScoreToeicReadingNewFormat==null || mapScoreToeicReadingNewFormat.size()<=100){
            // Keys are counts of correct answers and values are scaled scores. From 3 onward each
            // extra answer adds 5: for example 3 gives 10, 50 gives 245 and 100 gives the top
            // value 495. The counts 0, 1 and 2 all give 5.
            mapScoreToeicReadingNewFormat.put(0, 5);
            mapScoreToeicReadingNewFormat.put(1, 5);
            mapScoreToeicReadingNewFormat.put(2, 5);
            mapScoreToeicReadingNewFormat.put(3, 10);
            mapScoreToeicReadingNewFormat.put(4, 15);
            mapScoreToeicReadingNewFormat.put(5, 20);
            mapScoreToeicReadingNewFormat.put(6, 25);
            mapScoreToeicReadingNewFormat.put(7, 30);
            mapScoreToeicReadingNewFormat.put(8, 35);
            mapScoreToeicReadingNewFormat.put(9, 40);
            mapScoreToeicReadingNewFormat.put(10, 45);
            mapScoreToeicReadingNewFormat.put(11, 50);
            mapScoreToeicReadingNewFormat.put(12, 55);
            mapScoreToeicReadingNewFormat.put(13, 60);
            mapScoreToeicReadingNewFormat.put(14, 65);
            mapScoreToeicReadingNewFormat.put(15, 70);
            mapScoreToeicReadingNewFormat.put(16, 75);
            mapScoreToeicReadingNewFormat.put(17, 80);
            mapScoreToeicReadingNewFormat.put(18, 85);
            mapScoreToeicReadingNewFormat.put(19, 90);
            mapScoreToeicReadingNewFormat.put(20, 95);
            mapScoreToeicReadingNewFormat.put(21, 100);
            mapScoreToeicReadingNewFormat.put(22, 105);
            mapScoreToeicReadingNewFormat.put(23, 110);
            mapScoreToeicReadingNewFormat.put(24, 115);
            mapScoreToeicReadingNewFormat.put(25, 120);
            mapScoreToeicReadingNewFormat.put(26, 125);
            mapScoreToeicReadingNewFormat.put(27, 130);
            mapScoreToeicReadingNewFormat.put(28, 135);
            mapScoreToeicReadingNewFormat.put(29, 140);
            mapScoreToeicReadingNewFormat.put(30, 145);
            mapScoreToeicReadingNewFormat.put(31, 150);
            mapScoreToeicReadingNewFormat.put(32, 155);
            mapScoreToeicReadingNewFormat.put(33, 160);
            mapScoreToeicReadingNewFormat.put(34, 165);
            mapScoreToeicReadingNewFormat.put(35, 170);
            mapScoreToeicReadingNewFormat.put(36, 175);
            mapScoreToeicReadingNewFormat.put(37, 180);
            mapScoreToeicReadingNewFormat.put(38, 185);
            mapScoreToeicReadingNewFormat.put(39, 190);
            mapScoreToeicReadingNewFormat.put(40, 195);
            mapScoreToeicReadingNewFormat.put(41, 200);
            mapScoreToeicReadingNewFormat.put(42, 205);
            mapScoreToeicReadingNewFormat.put(43, 210);
            mapScoreToeicReadingNewFormat.put(44, 215);
            mapScoreToeicReadingNewFormat.put(45, 220);
            mapScoreToeicReadingNewFormat.put(46, 225);
            mapScoreToeicReadingNewFormat.put(47, 230);
            mapScoreToeicReadingNewFormat.put(48, 235);
            mapScoreToeicReadingNewFormat.put(49, 240);
            mapScoreToeicReadingNewFormat.put(50, 245);
            mapScoreToeicReadingNewFormat.put(51, 250);
            mapScoreToeicReadingNewFormat.put(52, 255);
            mapScoreToeicReadingNewFormat.put(53, 260);
            mapScoreToeicReadingNewFormat.put(54, 265);
            mapScoreToeicReadingNewFormat.put(55, 270);
            mapScoreToeicReadingNewFormat.put(56, 275);
            mapScoreToeicReadingNewFormat.put(57, 280);
            mapScoreToeicReadingNewFormat.put(58, 285);
            mapScoreToeicReadingNewFormat.put(59, 290);
            mapScoreToeicReadingNewFormat.put(60, 295);
            mapScoreToeicReadingNewFormat.put(61, 300);
            mapScoreToeicReadingNewFormat.put(62, 305);
            mapScoreToeicReadingNewFormat.put(63, 310);
            mapScoreToeicReadingNewFormat.put(64, 315);
            mapScoreToeicReadingNewFormat.put(65, 320);
            mapScoreToeicReadingNewFormat.put(66, 325);
            mapScoreToeicReadingNewFormat.put(67, 330);
            mapScoreToeicReadingNewFormat.put(68, 335);
            mapScoreToeicReadingNewFormat.put(69, 340);
            mapScoreToeicReadingNewFormat.put(70, 345);
            mapScoreToeicReadingNewFormat.put(71, 350);
            mapScoreToeicReadingNewFormat.put(72, 355);
            mapScoreToeicReadingNewFormat.put(73, 360);
            mapScoreToeicReadingNewFormat.put(74, 365);
            mapScoreToeicReadingNewFormat.put(75, 370);
            mapScoreToeicReadingNewFormat.put(76, 375);
            mapScoreToeicReadingNewFormat.put(77, 380);
            mapScoreToeicReadingNewFormat.put(78, 385);
            mapScoreToeicReadingNewFormat.put(79, 390);
            mapScoreToeicReadingNewFormat.put(80, 395);
            mapScoreToeicReadingNewFormat.put(81, 400);
            mapScoreToeicReadingNewFormat.put(82, 405);
            mapScoreToeicReadingNewFormat.put(83, 410);
            mapScoreToeicReadingNewFormat.put(84, 415);
            mapScoreToeicReadingNewFormat.put(85, 420);
            mapScoreToeicReadingNewFormat.put(86, 425);
            mapScoreToeicReadingNewFormat.put(87, 430);
            mapScoreToeicReadingNewFormat.put(88, 435);
            mapScoreToeicReadingNewFormat.put(89, 440);
            mapScoreToeicReadingNewFormat.put(90, 445);
            mapScoreToeicReadingNewFormat.put(91, 450);
            mapScoreToeicReadingNewFormat.put(92, 455);
            mapScoreToeicReadingNewFormat.put(93, 460);
            mapScoreToeicReadingNewFormat.put(94, 465);
            mapScoreToeicReadingNewFormat.put(95, 470);
            mapScoreToeicReadingNewFormat.put(96, 475);
            mapScoreToeicReadingNewFormat.put(97, 480);
            mapScoreToeicReadingNewFormat.put(98, 485);
            mapScoreToeicReadingNewFormat.put(99, 490);
            mapScoreToeicReadingNewFormat.put(100, 495);
        }
        return mapScoreToeicReadingNewFormat;
    }
    /**
     * Same on-demand fill and refill rule as the reading table: 101 keys from 0 to 100, with the
     * shared map itself returned.
     */
    public static Map<Integer,Integer> getMapScoreToeicListeningNewFormat(){
        if (mapScoreToeicListeningNewFormat==null || mapScoreToeicListeningNewFormat.size()<=100){
            // Unlike the reading table, 1 already gives 15, and each further answer adds 5 up to
            // 75, which gives 385. Then 76 gives 395, a step of 10, after which the step is 5
            // again until 96 reaches 495. Counts 96 through 100 all give 495.
            mapScoreToeicListeningNewFormat.put(0, 5);
            mapScoreToeicListeningNewFormat.put(1, 15);
            mapScoreToeicListeningNewFormat.put(2, 20);
            mapScoreToeicListeningNewFormat.put(3, 25);
            mapScoreToeicListeningNewFormat.put(4, 30);
            mapScoreToeicListeningNewFormat.put(5, 35);
            mapScoreToeicListeningNewFormat.put(6, 40);
            mapScoreToeicListeningNewFormat.put(7, 45);
            mapScoreToeicListeningNewFormat.put(8, 50);
            mapScoreToeicListeningNewFormat.put(9, 55);
            mapScoreToeicListeningNewFormat.put(10, 60);
            mapScoreToeicListeningNewFormat.put(11, 65);
            mapScoreToeicListeningNewFormat.put(12, 70);
            mapScoreToeicListeningNewFormat.put(13, 75);
            mapScoreToeicListeningNewFormat.put(14, 80);
            mapScoreToeicListeningNewFormat.put(15, 85);
            mapScoreToeicListeningNewFormat.put(16, 90);
            mapScoreToeicListeningNewFormat.put(17, 95);
            mapScoreToeicListeningNewFormat.put(18, 100);
            mapScoreToeicListeningNewFormat.put(19, 105);
            mapScoreToeicListeningNewFormat.put(20, 110);
            mapScoreToeicListeningNewFormat.put(21, 115);
            mapScoreToeicListeningNewFormat.put(22, 120);
            mapScoreToeicListeningNewFormat.put(23, 125);
            mapScoreToeicListeningNewFormat.put(24, 130);
            mapScoreToeicListeningNewFormat.put(25, 135);
            mapScoreToeicListeningNewFormat.put(26, 140);
            mapScoreToeicListeningNewFormat.put(27, 145);
            mapScoreToeicListeningNewFormat.put(28, 150);
            mapScoreToeicListeningNewFormat.put(29, 155);
            mapScoreToeicListeningNewFormat.put(30, 160);
            mapScoreToeicListeningNewFormat.put(31, 165);
            mapScoreToeicListeningNewFormat.put(32, 170);
            mapScoreToeicListeningNewFormat.put(33, 175);
            mapScoreToeicListeningNewFormat.put(34, 180);
            mapScoreToeicListeningNewFormat.put(35, 185);
            mapScoreToeicListeningNewFormat.put(36, 190);
            mapScoreToeicListeningNewFormat.put(37, 195);
            mapScoreToeicListeningNewFormat.put(38, 200);
            mapScoreToeicListeningNewFormat.put(39, 205);
            mapScoreToeicListeningNewFormat.put(40, 210);
            mapScoreToeicListeningNewFormat.put(41, 215);
            mapScoreToeicListeningNewFormat.put(42, 220);
            mapScoreToeicListeningNewFormat.put(43, 225);
            mapScoreToeicListeningNewFormat.put(44, 230);
            mapScoreToeicListeningNewFormat.put(45, 235);
            mapScoreToeicListeningNewFormat.put(46, 240);
            mapScoreToeicListeningNewFormat.put(47, 245);
            mapScoreToeicListeningNewFormat.put(48, 250);
            mapScoreToeicListeningNewFormat.put(49, 255);
            mapScoreToeicListeningNewFormat.put(50, 260);
            mapScoreToeicListeningNewFormat.put(51, 265);
            mapScoreToeicListeningNewFormat.put(52, 270);
            mapScoreToeicListeningNewFormat.put(53, 275);
            mapScoreToeicListeningNewFormat.put(54, 280);
            mapScoreToeicListeningNewFormat.put(55, 285);
            mapScoreToeicListeningNewFormat.put(56, 290);
            mapScoreToeicListeningNewFormat.put(57, 295);
            mapScoreToeicListeningNewFormat.put(58, 300);
            mapScoreToeicListeningNewFormat.put(59, 305);
            mapScoreToeicListeningNewFormat.put(60, 310);
            mapScoreToeicListeningNewFormat.put(61, 315);
            mapScoreToeicListeningNewFormat.put(62, 320);
            mapScoreToeicListeningNewFormat.put(63, 325);
            mapScoreToeicListeningNewFormat.put(64, 330);
            mapScoreToeicListeningNewFormat.put(65, 335);
            mapScoreToeicListeningNewFormat.put(66, 340);
            mapScoreToeicListeningNewFormat.put(67, 345);
            mapScoreToeicListeningNewFormat.put(68, 350);
            mapScoreToeicListeningNewFormat.put(69, 355);
            mapScoreToeicListeningNewFormat.put(70, 360);
            mapScoreToeicListeningNewFormat.put(71, 365);
            mapScoreToeicListeningNewFormat.put(72, 370);
            mapScoreToeicListeningNewFormat.put(73, 375);
            mapScoreToeicListeningNewFormat.put(74, 380);
            mapScoreToeicListeningNewFormat.put(75, 385);
            mapScoreToeicListeningNewFormat.put(76, 395);
            mapScoreToeicListeningNewFormat.put(77, 400);
            mapScoreToeicListeningNewFormat.put(78, 405);
            mapScoreToeicListeningNewFormat.put(79, 410);
            mapScoreToeicListeningNewFormat.put(80, 415);
            mapScoreToeicListeningNewFormat.put(81, 420);
            mapScoreToeicListeningNewFormat.put(82, 425);
            mapScoreToeicListeningNewFormat.put(83, 430);
            mapScoreToeicListeningNewFormat.put(84, 435);
            mapScoreToeicListeningNewFormat.put(85, 440);
            mapScoreToeicListeningNewFormat.put(86, 445);
            mapScoreToeicListeningNewFormat.put(87, 450);
            mapScoreToeicListeningNewFormat.put(88, 455);
            mapScoreToeicListeningNewFormat.put(89, 460);
            mapScoreToeicListeningNewFormat.put(90, 465);
            mapScoreToeicListeningNewFormat.put(91, 470);
            mapScoreToeicListeningNewFormat.put(92, 475);
            mapScoreToeicListeningNewFormat.put(93, 480);
            mapScoreToeicListeningNewFormat.put(94, 485);
            mapScoreToeicListeningNewFormat.put(95, 490);
            mapScoreToeicListeningNewFormat.put(96, 495);
            mapScoreToeicListeningNewFormat.put(97, 495);
            mapScoreToeicListeningNewFormat.put(98, 495);
            mapScoreToeicListeningNewFormat.put(99, 495);
            mapScoreToeicListeningNewFormat.put(100, 495);
        }
        return mapScoreToeicListeningNewFormat;
    }

    // Mảng số lượng câu hỏi theo part
    public static int[] QUESTION_PARTTOEIC={
            10,
            30,
            30,
            30,
            40,
            12,
            48};
    // Tham số tính điểm theo part
    public static ToeicTestObject getTestObjectPart(int numOfTrue, List<ToeicTestObject> listToeicTestObject){
        // The thresholds 10, 40, 70, 100, 140 and 152 are running totals of QUESTION_PARTTOEIC
        // (10, then +30, +30, +30, +40, +12), so the index is the part whose question range
        // contains the count. The last part, 48 questions, takes every count above 152, up to 200.
        // Example: 45 is above 40 and at most 70, so index 2 is chosen. Zero or negative counts
        // give index 0.
        int index=0;
        // The checks run in ascending order, so each else-if needs only its upper bound;
        // reordering them would send low counts to later parts.
        if (numOfTrue<=10){
            index=0;
        }
        else if (numOfTrue<=40){
            index=1;
        }
        else if (numOfTrue<=70){
            index=2;
        }
        else if (numOfTrue<=100){
            index=3;
        }
        else if (numOfTrue<=140){
            index=4;
        }
        else if (numOfTrue<=152){
            index=5;
        }
        else{
            index=6;
        }
        // get throws IndexOutOfBoundsException unless the list has more entries than the chosen
        // index, so any count above 152 needs a list of seven entries.
        return  listToeicTestObject.get(index);
    }
    /**
     * Same lookup with its own boundaries, 6, 31, 70, 100, 130 and 146, which do not come from
     * QUESTION_PARTTOEIC. The part sizes they imply are 6, 25, 39, 30, 30, 16 and the rest.
     * Example: 31 still gives index 1, and 32 gives index 2.
     */
    public static ToeicTestObject getTestObjectPartNEWFORMAT(int numOfTrue, List<ToeicTestObject> listToeicTestObject) {
        int index = 0;
        if (numOfTrue <= 6) {
            index = 0;
        } else if (numOfTrue <= 31) {
            index = 1;
        } else if (numOfTrue <= 70) {
            index = 2;
        } else if (numOfTrue <= 100) {
            index = 3;
        } else if (numOfTrue <= 130) {
            index = 4;
        } else if (numOfTrue <= 146) {
            index = 5;
        } else {
            index = 6;
        }
        // As in the older lookup, counts above 146 pick index 6, so the list then needs seven
        // entries or get throws IndexOutOfBoundsException.
        return listToeicTestObject.get(index);
    }
}
