/*
 * Maps each emoticon code to the drawable named after its position and turns codes in text into
 * inline images. A static block compiles one literal pattern per code into an insertion-ordered
 * map; getSmiledText walks KEYS in order, looks up each drawable by name and marks every match
 * with an ImageSpan. containsKey lets callers test whether a string is exactly one code.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: 文字代码ee_1到ee_35, 显示为同名的drawable图片
 */
public class SmileUtils {

    public static final String ee_1 = "[):]";
    public static final String ee_2 = "[:D]";
    public static final String ee_3 = "[;)]";
    public static final String ee_4 = "[:-o]";
    public static final String ee_5 = "[:p]";
    public static final String ee_6 = "[(H)]";
    public static final String ee_7 = "[:@]";
    public static final String ee_8 = "[:s]";
    public static final String ee_9 = "[:$]";
    public static final String ee_10 = "[:(]";
    public static final String ee_11 = "[:'(]";
    public static final String ee_12 = "[:|]";
    public static final String ee_13 = "[(a)]";
    public static final String ee_14 = "[8o|]";
    public static final String ee_15 = "[8-|]";
    public static final String ee_16 = "[+o(]";
    public static final String ee_17 = "[<o)]";
    public static final String ee_18 = "[|-)]";
    public static final String ee_19 = "[*-)]";
    public static final String ee_20 = "[:-#]";
    public static final String ee_21 = "[:-*]";
    public static final String ee_22 = "[^o)]";
    public static final String ee_23 = "[8-)]";
    public static final String ee_24 = "[(|)]";
    public static final String ee_25 = "[(u)]";
    public static final String ee_26 = "[(S)]";
    public static final String ee_27 = "[(*)]";
    public static final String ee_28 = "[(#)]";
    public static final String ee_29 = "[(R)]";
    public static final String ee_30 = "[({)]";
    public static final String ee_31 = "[(})]";
    public static final String ee_32 = "[(k)]";
    public static final String ee_33 = "[(F)]";
    public static final String ee_34 = "[(W)]";
    public static final String ee_35 = "[(D)]";

    /**
     * Position decides the image: KEYS[i] uses drawable ee_(i+1), so reordering this array changes
     * which picture each code shows.
     */
    private static final String[] KEYS = {ee_1, ee_2, ee_3, ee_4, ee_5, ee_6, ee_7, ee_8, ee_9, ee_10, ee_11, ee_12, ee_13, ee_14, ee_15, ee_16, ee_17, ee_18, ee_19, ee_20, ee_21, ee_22, ee_23, ee_24, ee_25, ee_26, ee_27, ee_28, ee_29, ee_30, ee_31, ee_32, ee_33, ee_34, ee_35};
    private static final Map<String, Pattern> emoticons = new LinkedHashMap<String, Pattern>();

    static {
        for (String key : KEYS) {
            // The codes contain regex metacharacters such as brackets, parentheses, pipes and
            // asterisks, so each one is quoted to match literally.
            emoticons.put(key, Pattern.compile(Pattern.quote(key)));
        }
    }

    /**
     * 把文字中的表情代码换成表情图片
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        for (int i = 0; i < KEYS.length; i++) {
            // getIdentifier returns 0 when no drawable has that name, and that code then stays as
            // plain text.
            int resId = context.getResources().getIdentifier("ee_" + (i + 1), "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Matcher matcher = emoticons.get(KEYS[i]).matcher(spannable);
            while (matcher.find()) {
                // Codes are matched in array order and a match overlapping an existing image is
                // skipped, so the earlier key wins; "hi [:D]" gets one image over offsets 3 to 7.
                if (spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length == 0) {
                    spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    public static boolean containsKey(String key) {
        // Exact match on a whole code: "[:D]" gives true, ":D" gives false.
        return emoticons.containsKey(key);
    }
}
