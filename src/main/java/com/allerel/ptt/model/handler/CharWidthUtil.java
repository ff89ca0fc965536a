/*
 * Estimates how many display columns text takes, treating each char as one column or two. widthOf,
 * isWithinLimit and findWrapIndex share one rule: any code above 126 counts as two columns and the
 * rest as one. isWide instead tests a char against a fixed table of code ranges, using the inRange
 * and equalsCode helpers. isWithinLimit caps a string at 13 columns, and findWrapIndex turns a
 * column width measured on a paragraph into a count of split pieces. Every method is static and no
 * state is kept between calls.
 */
package com.allerel.ptt.model.handler;

import com.allerel.ptt.model.enums.FontStyle;

public final class CharWidthUtil {

    /**
     * Maps the width rule onto FontStyle. 'A' (65) gives normal, while 127 and every code above it
     * give doubleSize, so the cut falls at 126.
     */
    public static FontStyle widthOf(final char c) {
        return c > 126 ? FontStyle.doubleSize : FontStyle.normal;
    }

    /**
     * Returns true only when c lies inside one of the coarse bands and also matches one of the
     * ranges or single codes listed for that band. Example: 'A' (65) passes the first band guard
     * but matches nothing in its list, so the result is false; 128 matches inRange(128, c, 160)
     * and gives true.
     */
    public static boolean isWide(final char c) {
        // Because && binds tighter than ||, each band guard pairs only with the parenthesized list
        // right after it. Codes between the bands give false: 1025, 8756 to 8759, 10003, 13170,
        // 13171 and 20022 to 60295. The last guard's bound of 150000 is above the largest char
        // value 65535, so its final range matches every char from 65519 up.
        return inRange(0, c, 1024) && (
                inRange(128, c, 160) || inRange(171, c, 172) || equalsCode(187, c) || equalsCode(256, c) || inRange(258, c, 274)
                        || inRange(276, c, 282) || inRange(284, c, 298) || inRange(300, c, 329) || inRange(331, c, 332)
                        || inRange(334, c, 338) || inRange(340, c, 362) || inRange(364, c, 401) || inRange(403, c, 461)
                        || equalsCode(463, c) || equalsCode(465, c) || equalsCode(467, c) || equalsCode(469, c) || equalsCode(471, c)
                        || equalsCode(473, c) || equalsCode(475, c) || inRange(477, c, 592) || equalsCode(595, c) || inRange(597, c, 600)
                        || inRange(606, c, 608) || inRange(610, c, 617) || inRange(619, c, 622) || inRange(624, c, 628) || inRange(630, c, 631)
                        || inRange(633, c, 642) || inRange(644, c, 646) || inRange(648, c, 649) || equalsCode(651, c) || inRange(653, c, 657)
                        || inRange(659, c, 675) || inRange(677, c, 678) || inRange(680, c, 709) || equalsCode(712, c) || equalsCode(716, c)
                        || equalsCode(718, c) || inRange(720, c, 728) || inRange(730, c, 912) || equalsCode(930, c) || inRange(938, c, 944)
                        || equalsCode(962, c) || inRange(970, c, 1024))
                || inRange(1026, c, 8755) && (
                inRange(1026, c, 1039) || equalsCode(1104, c) || inRange(1106, c, 8207) || inRange(8209, c, 8210) || equalsCode(8215, c)
                        || inRange(8218, c, 8219) || inRange(8222, c, 8223) || equalsCode(8227, c) || inRange(8232, c, 8239) || equalsCode(8241, c)
                        || equalsCode(8244, c) || inRange(8246, c, 8250) || equalsCode(8253, c) || inRange(8255, c, 8363) || inRange(8365, c, 8450)
                        || equalsCode(8452, c) || inRange(8454, c, 8456) || inRange(8458, c, 8469) || inRange(8471, c, 8477) || inRange(8479, c, 8480)
                        || inRange(8483, c, 8490) || inRange(8492, c, 8506) || inRange(8508, c, 8530) || equalsCode(8543, c) || inRange(8554, c, 8559)
                        || inRange(8570, c, 8591) || inRange(8602, c, 8615) || inRange(8617, c, 8625) || inRange(8627, c, 8631) || inRange(8634, c, 8650)
                        || inRange(8652, c, 8659) || inRange(8661, c, 8677) || inRange(8682, c, 8703) || equalsCode(8705, c) || inRange(8708, c, 8710)
                        || inRange(8713, c, 8714) || inRange(8716, c, 8718) || equalsCode(8720, c) || inRange(8722, c, 8724) || equalsCode(8727, c)
                        || equalsCode(8729, c) || inRange(8731, c, 8733) || inRange(8737, c, 8738) || equalsCode(8740, c) || equalsCode(8742, c)
                        || equalsCode(8749, c) || inRange(8751, c, 8755))
                || inRange(8760, c, 10002) && (
                inRange(8760, c, 8785) || inRange(8787, c, 8799) || equalsCode(8802, c) || inRange(8804, c, 8805) || inRange(8808, c, 8833)
                        || inRange(8836, c, 8837) || inRange(8840, c, 8852) || inRange(8854, c, 8856) || inRange(8858, c, 8868) || inRange(8870, c, 8894)
                        || inRange(8896, c, 8961) || inRange(8963, c, 8966) || inRange(8968, c, 8977) || inRange(8979, c, 9215) || equalsCode(9248, c)
                        || inRange(9250, c, 9311) || inRange(9451, c, 9471) || inRange(9548, c, 9549) || equalsCode(9551, c) || inRange(9589, c, 9600)
                        || inRange(9616, c, 9618) || inRange(9622, c, 9631) || inRange(9634, c, 9649) || inRange(9652, c, 9653) || inRange(9655, c, 9659)
                        || inRange(9662, c, 9667) || equalsCode(9669, c) || inRange(9672, c, 9674) || inRange(9676, c, 9677) || inRange(9680, c, 9687)
                        || inRange(9690, c, 9697) || inRange(9702, c, 9710) || inRange(9712, c, 9728) || inRange(9731, c, 9732) || inRange(9735, c, 9736)
                        || inRange(9738, c, 9741) || inRange(9743, c, 9744) || inRange(9747, c, 9754) || equalsCode(9757, c) || inRange(9761, c, 9774)
                        || equalsCode(9784, c) || inRange(9790, c, 9791) || inRange(9795, c, 9823) || inRange(9832, c, 9833) || equalsCode(9835, c)
                        || equalsCode(9838, c) || inRange(9840, c, 9985) || inRange(9987, c, 9991) || inRange(9994, c, 10002))
                || inRange(10004, c, 13169) && (
                equalsCode(10004, c) || inRange(10006, c, 10016) || inRange(10018, c, 10024) || inRange(10026, c, 10044) || inRange(10046, c, 10062)
                        || inRange(10064, c, 10101) || inRange(10132, c, 11903) || inRange(11905, c, 11910) || inRange(11912, c, 11913) || equalsCode(11915, c)
                        || inRange(11917, c, 11924) || equalsCode(11926, c) || inRange(11928, c, 11939) || inRange(11941, c, 11949) || inRange(11951, c, 12033)
                        || equalsCode(12036, c) || equalsCode(12038, c) || inRange(12040, c, 12043) || inRange(12047, c, 12050) || inRange(12052, c, 12053)
                        || inRange(12055, c, 12056) || equalsCode(12058, c) || inRange(12060, c, 12065) || inRange(12067, c, 12070) || inRange(12072, c, 12077)
                        || inRange(12079, c, 12082) || inRange(12086, c, 12088) || inRange(12091, c, 12096) || inRange(12098, c, 12101) || inRange(12103, c, 12134)
                        || inRange(12137, c, 12192) || inRange(12194, c, 12201) || inRange(12203, c, 12287) || equalsCode(12292, c) || inRange(12312, c, 12315)
                        || inRange(12319, c, 12320) || inRange(12330, c, 12335) || inRange(12337, c, 12343) || inRange(12347, c, 12352) || inRange(12437, c, 12442)
                        || inRange(12447, c, 12448) || inRange(12543, c, 12548) || inRange(12586, c, 12689) || inRange(12704, c, 12750) || inRange(12752, c, 12831)
                        || inRange(12868, c, 12927) || inRange(12977, c, 13003) || equalsCode(13005, c) || inRange(13007, c, 13169))
                || inRange(13172, c, 20021) && (
                equalsCode(13172, c) || inRange(13176, c, 13177) || inRange(13179, c, 13183) || equalsCode(13186, c) || inRange(13192, c, 13193)
                        || inRange(13196, c, 13197) || inRange(13201, c, 13208) || equalsCode(13211, c) || inRange(13215, c, 13216) || inRange(13218, c, 13220)
                        || inRange(13222, c, 13224) || inRange(13226, c, 13231) || equalsCode(13234, c) || equalsCode(13238, c) || equalsCode(13244, c)
                        || inRange(13248, c, 13249) || inRange(13254, c, 13255) || equalsCode(13270, c) || equalsCode(13273, c) || inRange(13278, c, 13315)
                        || inRange(13317, c, 13392) || inRange(13394, c, 13534) || inRange(13536, c, 13648) || inRange(13650, c, 13773) || inRange(13775, c, 13777)
                        || inRange(13779, c, 13781) || inRange(13783, c, 13810) || inRange(13812, c, 13821) || inRange(13823, c, 13868) || inRange(13870, c, 13907)
                        || inRange(13909, c, 14022) || inRange(14024, c, 14775) || inRange(14777, c, 14889) || inRange(14891, c, 14934) || inRange(14936, c, 14939)
                        || inRange(14941, c, 15340) || inRange(15342, c, 15568) || inRange(15570, c, 15819) || inRange(15821, c, 16088) || inRange(16090, c, 16484)
                        || inRange(16486, c, 16606) || inRange(16608, c, 17461) || inRange(17463, c, 17552) || inRange(17554, c, 17590) || inRange(17592, c, 17641)
                        || inRange(17643, c, 17658) || inRange(17660, c, 17934) || inRange(17936, c, 18824) || inRange(18826, c, 19325) || inRange(19327, c, 19459)
                        || inRange(19461, c, 19462) || inRange(19464, c, 19514) || inRange(19516, c, 19580) || inRange(19582, c, 19967) || equalsCode(19970, c)
                        || equalsCode(19973, c) || equalsCode(19986, c) || equalsCode(20000, c) || equalsCode(20003, c) || equalsCode(20009, c)
                        || equalsCode(20021, c))
                || inRange(60296, c, 150000) && (
                inRange(60296, c, 60298) || inRange(60300, c, 60435) || inRange(60437, c, 60443) || equalsCode(60445, c) || equalsCode(60448, c)
                        || inRange(60451, c, 60456) || equalsCode(60458, c) || inRange(60461, c, 60514) || inRange(60520, c, 60525) || inRange(60527, c, 60528)
                        || inRange(60533, c, 60539) || inRange(60542, c, 60543) || inRange(60545, c, 60546) || inRange(60562, c, 60574) || equalsCode(60578, c)
                        || inRange(60586, c, 60589) || inRange(60591, c, 60596) || equalsCode(60599, c) || inRange(60601, c, 60608) || inRange(60611, c, 60615)
                        || equalsCode(60617, c) || inRange(60623, c, 60816) || inRange(60819, c, 60957) || inRange(60959, c, 60961) || inRange(60963, c, 61015)
                        || equalsCode(61017, c) || equalsCode(61019, c) || equalsCode(61021, c) || inRange(61024, c, 63152) || inRange(63470, c, 63510)
                        || inRange(63518, c, 63743) || inRange(64046, c, 64047) || inRange(64107, c, 65071) || equalsCode(65074, c) || inRange(65093, c, 65096)
                        || equalsCode(65102, c) || equalsCode(65112, c) || equalsCode(65127, c) || inRange(65132, c, 65280) || inRange(65375, c, 65376)
                        || equalsCode(65440, c) || equalsCode(65503, c) || inRange(65510, c, 65511) || inRange(65519, c, 150000));
    }

    /**
     * Returns true while the string fits in 13 columns, counting one column for codes up to 126
     * and two above. Empty input gives true, and a null input throws NullPointerException at
     * input.length().
     */
    public static boolean isWithinLimit(String input) {
        int displayLength = 0;
        int inputLength = input.length();

        for (int i = 0; i < inputLength; i++) {
            char c = input.charAt(i);
            if (c > 126) {
                displayLength += 2;
            } else {
                displayLength += 1;
            }
            // Returns at the first char that pushes the total past 13, so the rest is never
            // scanned. Thirteen narrow chars pass and fourteen fail; six wide chars plus one
            // narrow make exactly 13 and pass, while seven wide chars make 14 and fail.
            if (displayLength > 13) {
                return false;
            }
        }
        return true;
    }

    /**
     * Measures the first maxLength chars of paragraph in columns, then walks subParagraphs from
     * index. It returns how many elements it passed before their running width reached that
     * measure. The result is a count relative to index, not an array position, and equals the
     * number of remaining elements when the width is never reached. maxLength must not exceed
     * paragraph.length(), or charAt throws StringIndexOutOfBoundsException.
     */
    public static int findWrapIndex(String[] subParagraphs, String paragraph, int index, int maxLength) {
        int length = subParagraphs.length;
        int length2 = 0;
        // The target width: two narrow chars followed by one code above 126, with maxLength 3,
        // give 1 + 1 + 2 = 4.
        for (int i = 0; i < maxLength; i++) {
            if (paragraph.charAt(i) > 126) {
                length2 += 2;
            } else {
                length2 += 1;
            }
        }
        int i2 = 0;
        int length3 = 0;
        // Example: with a target of 4 and elements "a", "b", "中", "d" from index 0, the widths add
        // up to 1, 2 and then 4, so 3 is returned at the third element. If index is already at or
        // past the array length, the loop never runs and 0 is returned.
        while (index < length) {
            String part = subParagraphs[index];
            // An empty element is counted in i2 but adds no width and cannot end the loop, so runs
            // of empty elements are folded into the returned count.
            if (part.isEmpty()) {
                i2 += 1;
            } else {
                // Only the first char of each element is measured, so every piece counts as
                // exactly one column or two.
                if (part.charAt(0) > 126) {
                    length3 += 2;
                } else {
                    length3 += 1;
                }
                i2 += 1;
                // The test is >=, so a target of 0 (maxLength 0) ends at the first non-empty
                // element.
                if (length3 >= length2) {
                    return i2;
                }
            }
            index += 1;
        }
        return i2;
    }

    private static boolean equalsCode(int code, char c) {
        return code == c;
    }

    /**
     * Both bounds are inclusive, so inRange(171, c, 172) accepts 171 and 172. c is widened to int
     * for the comparison, so a bound above 65535 excludes no char.
     */
    private static boolean inRange(int start, char c, int end) {
        return start <= c && c <= end;
    }

}
