/*
 * Rewrites pinyin in which each syllable ends in a tone digit into pinyin with tone marks. convert
 * scans for runs of letters and colons that end in a digit from 1 to 5. It turns u: and v in each
 * run into ü, and mark rewrites one vowel of the run. Any text outside such runs, such as spaces
 * and punctuation, is copied through unchanged.
 */
package com.caldatix.toneconvert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns pinyin with a tone number after each syllable (ni3 hao3) into pinyin with tone marks
 * (nǐ hǎo). Tone 5 is the neutral tone and gets no mark; u: and v are written ü.
 */
public class PinYinNumberToToneConvertorImpl implements PinYinNumberToToneConvertor {

    /** A syllable: letters (u: included) followed by its tone number. */
    private static final Pattern SYLLABLE = Pattern.compile("([A-Za-z:]+)([1-5])");

    private static final String VOWELS = "aeiouüAEIOUÜ";

    /** Tones 1 to 4 of each vowel in VOWELS, in the same order. */
    private static final String MARKED = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜĀÁǍÀĒÉĚÈĪÍǏÌŌÓǑÒŪÚǓÙǕǗǙǛ";

    @Override
    public String convert(final String aInputPinyinWithoutTones) {
        final Matcher matcher = SYLLABLE.matcher(aInputPinyinWithoutTones);
        final StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            final String letters = matcher.group(1).replace("u:", "ü").replace("U:", "Ü")
                    .replace('v', 'ü').replace('V', 'Ü');
            // Subtracting '0' turns the matched digit into its value, 1 to 5.
            final int tone = matcher.group(2).charAt(0) - '0';
            // quoteReplacement stops appendReplacement from reading $ or \ as group references, so
            // the marked syllable goes in literally.
            matcher.appendReplacement(out, Matcher.quoteReplacement(mark(letters, tone)));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static String mark(final String syllable, final int tone) {
        if (tone == 5) {
            return syllable;
        }
        // Only the vowel search uses the lowercase copy. The lookup on the original character
        // keeps the case, so "A1" becomes Ā.
        final String lower = syllable.toLowerCase();
        int at = lower.indexOf('a');
        if (at < 0) {
            at = lower.indexOf('e');
        }
        if (at < 0) {
            at = lower.indexOf("ou");
        }
        // The at < 0 test ends the loop at the first hit from the right, which gives the last
        // vowel: in "liu" that is u, at 2.
        for (int i = lower.length() - 1; at < 0 && i >= 0; i--) {
            if (VOWELS.indexOf(lower.charAt(i)) >= 0) {
                at = i;
            }
        }
        if (at < 0) {
            return syllable;
        }
        // Each vowel owns four entries in MARKED. For "hao3", 'a' has index 0 in VOWELS, so it
        // takes entry 0*4+3-1 = 2, which is ǎ.
        final char marked = MARKED.charAt(VOWELS.indexOf(syllable.charAt(at)) * 4 + tone - 1);
        return syllable.substring(0, at) + marked + syllable.substring(at + 1);
    }
}
