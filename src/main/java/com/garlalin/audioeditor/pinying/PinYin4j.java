/*
 * Builds the set of spellings of a text one character at a time: each step appends every reading
 * of the next character to every spelling so far. Chinese characters get their readings from
 * pinyin4j in the lower-case, toneless format set in the constructor. A character with no reading,
 * or whose lookup throws, contributes itself in lower case.
 */
package com.garlalin.audioeditor.pinying;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The pinyin spellings of a text, for search: every combination of the readings of its Chinese
 * characters, lower case without tones; other characters stay as they are.
 */
public class PinYin4j {

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinYin4j() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public Set<String> getPinyin(String text) {
        Set<String> spellings = new LinkedHashSet<>();
        // Starting from one empty spelling makes the first character's readings the first
        // spellings; null or empty text returns just the empty string.
        spellings.add("");
        if (text == null) {
            return spellings;
        }
        for (char c : text.toCharArray()) {
            Set<String> readings = readings(c);
            Set<String> next = new LinkedHashSet<>();
            for (String prefix : spellings) {
                for (String reading : readings) {
                    // The set size is the product of the reading counts: two characters with two
                    // readings each give four spellings, so it grows fast on long texts. Equal
                    // spellings collapse into one.
                    next.add(prefix + reading);
                }
            }
            spellings = next;
        }
        return spellings;
    }

    private Set<String> readings(char c) {
        // Readings come in HashSet order, so the order of spellings that share a prefix is not
        // fixed.
        Set<String> readings = new HashSet<>();
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null) {
                for (String pinyin : pinyins) {
                    readings.add(pinyin);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        if (readings.isEmpty()) {
            readings.add(String.valueOf(c).toLowerCase());
        }
        return readings;
    }
}
