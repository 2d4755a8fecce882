package com.caldatix.toneconvert;

/**
 * Convert pinyin in number form to pinyin with tone marks.
 */
public interface PinYinNumberToToneConvertor {
    /**
     * Convert a PinYin number string to a PinYin with tone marks.
     * 
     * @param aInputPinyinWithoutTones
     * @return PinYin with tone marks
     * @throws Exception
     */
    public String convert(String aInputPinyinWithoutTones) throws Exception;
}
