/*
 * Checks the vowel chosen for each rule: a, then e, then the o of ou, then the last vowel. It also
 * checks tone 5, u: and v, uppercase letters and untouched punctuation.
 */
package com.caldatix.toneconvert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinYinNumberToToneConvertorImplTest {

    private final PinYinNumberToToneConvertor converter = new PinYinNumberToToneConvertorImpl();

    @Test
    public void toneNumbersBecomeMarksOnTheRightVowel() throws Exception {
        assertEquals("nǐ hǎo", converter.convert("ni3 hao3"));
        assertEquals("guì liú xué zǒu", converter.convert("gui4 liu2 xue2 zou3"));
        assertEquals("bà ba", converter.convert("ba4 ba5"));
        assertEquals("nǚ ér lǜ", converter.convert("nu:3 er2 lv4"));
        assertEquals("Běi jīng", converter.convert("Bei3 jing1"));
        // Syllables with no space between them are still found one by one.
        assertEquals("nǐhǎo", converter.convert("ni3hao3"));
        // The "ok" has no tone digit, so it is copied as it is.
        assertEquals("Ā, ok!", converter.convert("A1, ok!"));
    }
}
