/*
 * Converts text to pinyin through one shared pinyin4j output format, built once in the private
 * constructor; callers reach it only through getInstance.
 */
package com.solsavan.healthbutler_hnsgat.view;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Name：SCharacterParser
 * Desc：汉字转拼音（pinyin4j）。每个汉字换成它的第一个读音，小写、不带声调，例如 "跑步" 得到 "paobu"；
 * 其他字符照原样保留。
 */
public class SCharacterParser {

    private static SCharacterParser characterParser = new SCharacterParser();
    private HanyuPinyinOutputFormat format;

    public static SCharacterParser getInstance() {
        return characterParser;
    }

    private SCharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes the vowel ü as the letter v.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // chs must not be null; an empty string gives an empty result.
        for (char c : chs.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A null array means the character has no pinyin, and it is kept as is; a polyphonic
            // character keeps only its first reading, so "跑步 5km" gives "paobu 5km".
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
