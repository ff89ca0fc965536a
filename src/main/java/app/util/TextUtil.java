package app.util;

import java.util.UUID;

public final class TextUtil {

    /**
     * 產生系統唯一流水號(UUID)
     *
     * @return String
     */
    public static String randomId() {
        // Returns the 36-character hyphenated form in upper case.
        UUID id = UUID.randomUUID();
        return id.toString().toUpperCase();
    }

    /**
     * 将大于指定长度的字符串截取掉，末尾加上后缀所示文字
     *
     * @param str 原始字符串
     * @param maxLength 最大长度
     * @param suffixText 后缀文字
     *
     * @return 处理过的字符串
     */
    public static String truncateWithSuffix(String str, int maxLength, String suffixText) {
        // Only the first maxLength characters are kept and the suffix is appended, so ("abcdef",
        // 3, "...") gives "abc..." and the result can be longer than maxLength; shorter strings
        // come back unchanged.
        if (str.length() > maxLength) {
            StringBuilder sb = new StringBuilder();

            if (str.length() > maxLength) {
                str = str.substring(0, maxLength);
            }

            str = sb.append(str).append(suffixText).toString();
        }
        return str;
    }
}
