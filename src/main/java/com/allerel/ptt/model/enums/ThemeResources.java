/*
 * Per-theme resource tables. Three nested classes declare the same field names, one set per Theme,
 * and the static getters choose a class by switching on Theme.getValue(). Only five fields have
 * getters; callers read the rest straight from whichever nested class they pick. getAddressName is
 * a separate mapping from a server host string to the string-resource id of its display name.
 */
package com.allerel.ptt.model.enums;

import androidx.annotation.ColorRes;

import com.allerel.ptt.R;

public final class ThemeResources {
    /**
     * The fields are public static and not final, so they can be reassigned at run time and every
     * later reader sees the new value. The three classes declare the same fields in the same
     * order, so one name can be read from whichever class matches the theme.
     */
    public static final class DefaultColors {
        /**
         * Item backgrounds and the three icons come from R.drawable references with the theme's
         * prefix, as do the five content backgrounds at the end of each class.
         */
        public static int normalItemBackground = R.drawable.default_normal_item_background;
        public static int readItemBackground = R.drawable.default_read_item_background;
        public static int repliedItemBackground = R.drawable.default_replied_item_background;
        public static int CHECKED_ICON = R.drawable.default_checked_icon;
        public static int PUSHED_ICON = R.drawable.default_pushed_icon;
        public static int DELETED_ICON = R.drawable.default_deleted_icon;
        public static @ColorRes int primaryColor = 2131034456;
        public static int backgroundColor = 2131034348;
        public static int windowBackgroundColor = 2131034266;
        public static int dialogBackground = 2131165326;
        public static int imageBackground = 2131165329;
        public static int textColor = 2131165281;
        /**
         * foregroundColor, highlightColor and hintColor hold the same hex value within each theme,
         * 0xFFE7E7E7 here, and borderColor and linkColor are hex as well. Those five are written
         * with a leading FF byte while the other colour fields are decimal literals. All are int,
         * so nothing in the type tells the two kinds apart.
         */
        public static int foregroundColor = 0xFFE7E7E7;
        public static int controlDisabled = 2131165314;
        public static int controlEnabled = 2131165308;
        public static int controlHighlight = 2131165296;
        public static int text = 2131165795;
        public static int textHighlight = 2131165798;
        public static int accentBackground = 2131165763;
        public static int actionBarCheckBox = 2131165357;
        /**
         * articleClassDefault, articleClassImportant, articleDate, articleDateDefault,
         * articleIndex and articlePushNumber hold the same numbers in all three classes. Changing
         * one of them in only one class makes that theme differ.
         */
        public static int articleClassDefault = 2131165720;
        public static int articleClassImportant = 2131165718;
        public static int articleClassHot = 2131165551;
        public static int articleDate = 2131165519;
        public static int articleDateDefault = 2131165636;
        public static int articleIndex = 2131165591;
        public static int articlePushNumber = 2131165523;
        public static int borderLine = 2131165865;
        public static int textDisabled = 2131165862;
        public static int textDefault = 2131165859;
        public static int favoriteBackground = 2131165874;
        public static int favoriteText = 2131165871;
        public static int pushBackground = 2131165537;
        public static int accentColor = 2131165660;
        public static int pushFont = 2131165531;
        public static int pushPositive = 2131165563;
        public static int borderColor = 0xFF777777;
        public static int highlightColor = 0xFFE7E7E7;
        public static int linkColor = 0xFF29B6F6;
        public static int hintColor = 0xFFE7E7E7;
        public static int logoCircle = 2131165789;
        public static int logoText = 2131165846;
        public static int photoPlaceholderColor = 2131034137;
        public static int keyboardBackground = 2131165677;
        public static int normalBackgroundRes = R.drawable.default_content_normal_background;
        public static int highlightLightBackgroundRes = R.drawable.default_content_highlight_light_background;
        public static int highlightBackgroundRes = R.drawable.default_content_highlight_background;
        public static int loadingBackgroundRes = R.drawable.default_content_loading_background;
        public static int failedBackgroundRes = R.drawable.default_content_failed_background;
    }

    public static final class WhiteColors {
        /**
         * This has the same field set as DefaultColors, with white-prefixed drawables.
         */
        public static int normalItemBackground = R.drawable.white_normal_item_background;
        public static int readItemBackground = R.drawable.white_read_item_background;
        public static int repliedItemBackground = R.drawable.white_replied_item_background;
        public static int CHECKED_ICON = R.drawable.white_checked_icon;
        public static int PUSHED_ICON = R.drawable.white_pushed_icon;
        public static int DELETED_ICON = R.drawable.white_deleted_icon;
        /**
         * Most decimal values differ from DefaultColors here, including articleClassHot,
         * pushBackground, accentColor, pushFont, pushPositive and keyboardBackground.
         * PureBlackColors shares those same fields with DefaultColors instead.
         */
        public static @ColorRes int primaryColor = 2131034547;
        public static int backgroundColor = 2131034539;
        public static int windowBackgroundColor = 2131034520;
        public static int dialogBackground = 2131165328;
        public static int imageBackground = 2131165331;
        public static int textColor = 2131165283;
        public static int foregroundColor = 0xFF1F1F1F;
        public static int controlDisabled = 2131165319;
        public static int controlEnabled = 2131165313;
        public static int controlHighlight = 2131165298;
        public static int text = 2131165797;
        public static int textHighlight = 2131165800;
        public static int accentBackground = 2131165762;
        public static int actionBarCheckBox = 2131165356;
        public static int articleClassDefault = 2131165720;
        public static int articleClassImportant = 2131165718;
        public static int articleClassHot = 2131165549;
        public static int articleDate = 2131165519;
        public static int articleDateDefault = 2131165636;
        public static int articleIndex = 2131165591;
        public static int articlePushNumber = 2131165523;
        public static int borderLine = 2131165867;
        public static int textDisabled = 2131165864;
        public static int textDefault = 2131165861;
        public static int favoriteBackground = 2131165876;
        public static int favoriteText = 2131165873;
        public static int pushBackground = 2131165532;
        public static int accentColor = 2131165659;
        public static int pushFont = 2131165530;
        public static int pushPositive = 2131165560;
        public static int borderColor = 0xFF999999;
        public static int highlightColor = 0xFF1F1F1F;
        public static int linkColor = 0xFF089AF2;
        public static int hintColor = 0xFF1F1F1F;
        public static int logoCircle = 2131165791;
        public static int logoText = 2131165848;
        public static int photoPlaceholderColor = 2131034464;
        public static int keyboardBackground = 2131165675;
        public static int normalBackgroundRes = R.drawable.white_content_normal_background;
        public static int highlightLightBackgroundRes = R.drawable.white_content_highlight_light_background;
        public static int highlightBackgroundRes = R.drawable.white_content_highlight_background;
        public static int loadingBackgroundRes = R.drawable.white_content_loading_background;
        public static int failedBackgroundRes = R.drawable.white_content_failed_background;
    }

    public static final class PureBlackColors {
        /**
         * This has the same field set as DefaultColors, with pureblack-prefixed drawables.
         */
        public static int normalItemBackground = R.drawable.pureblack_normal_item_background;
        public static int readItemBackground = R.drawable.pureblack_read_item_background;
        public static int repliedItemBackground = R.drawable.pureblack_replied_item_background;
        public static int CHECKED_ICON = R.drawable.pureblack_checked_icon;
        public static int PUSHED_ICON = R.drawable.pureblack_pushed_icon;
        public static int DELETED_ICON = R.drawable.pureblack_deleted_icon;
        /**
         * accentBackground, actionBarCheckBox, articleClassHot, pushBackground, accentColor,
         * pushFont, pushPositive and keyboardBackground hold DefaultColors' numbers. Apart from
         * those and the six fields shared by all three classes, the decimal and hex values here
         * are this theme's own.
         */
        public static @ColorRes int primaryColor = 2131034435;
        public static int backgroundColor = 2131034427;
        public static int windowBackgroundColor = 2131034408;
        public static int dialogBackground = 2131165327;
        public static int imageBackground = 2131165330;
        public static int textColor = 2131165282;
        public static int foregroundColor = 0xFFDFDFDF;
        public static int controlDisabled = 2131165318;
        public static int controlEnabled = 2131165312;
        public static int controlHighlight = 2131165297;
        public static int text = 2131165796;
        public static int textHighlight = 2131165799;
        public static int accentBackground = 2131165763;
        public static int actionBarCheckBox = 2131165357;
        public static int articleClassDefault = 2131165720;
        public static int articleClassImportant = 2131165718;
        public static int articleClassHot = 2131165551;
        public static int articleDate = 2131165519;
        public static int articleDateDefault = 2131165636;
        public static int articleIndex = 2131165591;
        public static int articlePushNumber = 2131165523;
        public static int borderLine = 2131165866;
        public static int textDisabled = 2131165863;
        public static int textDefault = 2131165860;
        public static int favoriteBackground = 2131165875;
        public static int favoriteText = 2131165872;
        public static int pushBackground = 2131165537;
        public static int accentColor = 2131165660;
        public static int pushFont = 2131165531;
        public static int pushPositive = 2131165563;
        public static int borderColor = 0xFF666666;
        public static int highlightColor = 0xFFDFDFDF;
        public static int linkColor = 0xFF26A8E3;
        public static int hintColor =  0xFFDFDFDF;
        public static int logoCircle = 2131165790;
        public static int logoText = 2131165847;
        public static int photoPlaceholderColor = 2131034352;
        public static int keyboardBackground = 2131165677;
        public static int normalBackgroundRes = R.drawable.pureblack_content_normal_background;
        public static int highlightLightBackgroundRes = R.drawable.pureblack_content_highlight_light_background;
        public static int highlightBackgroundRes = R.drawable.pureblack_content_highlight_background;
        public static int loadingBackgroundRes = R.drawable.pureblack_content_loading_background;
        public static int failedBackgroundRes = R.drawable.pureblack_content_failed_background;
    }

    /**
     * Switches on the stored string rather than on the Theme instance. The three Theme instances
     * are the only ones and each has a case, so the default branch only guards the switch. A null
     * theme throws NullPointerException at getValue().
     */
    public static int getBackgroundColor(Theme theme) {
        switch (theme.getValue()) {
            case "default":
                return DefaultColors.backgroundColor;
            case "white":
                return WhiteColors.backgroundColor;
            case "pureBlack":
                return PureBlackColors.backgroundColor;
            default:
                return DefaultColors.backgroundColor;
        }
    }

    /**
     * This uses the same three-way switch over textColor. It reads the field at call time, so a
     * reassigned field takes effect at once.
     */
    public static int getTextColor(Theme theme) {
        switch (theme.getValue()) {
            case "default":
                return DefaultColors.textColor;
            case "white":
                return WhiteColors.textColor;
            case "pureBlack":
                return PureBlackColors.textColor;
            default:
                return DefaultColors.textColor;
        }
    }

    /**
     * This uses the same switch over accentColor; white has its own value, while default and
     * pureBlack return the same number.
     */
    public static int getAccentColor(Theme theme) {
        switch (theme.getValue()) {
            case "default":
                return DefaultColors.accentColor;
            case "white":
                return WhiteColors.accentColor;
            case "pureBlack":
                return PureBlackColors.accentColor;
            default:
                return DefaultColors.accentColor;
        }
    }

    /**
     * Returns a hex literal, e.g. 0xFF999999 for white, where the first three getters return
     * decimal literals. Both arrive as int, so nothing in the return type tells them apart.
     */
    public static int getBorderColor(Theme theme) {
        switch (theme.getValue()) {
            case "default":
                return DefaultColors.borderColor;
            case "white":
                return WhiteColors.borderColor;
            case "pureBlack":
                return PureBlackColors.borderColor;
            default:
                return DefaultColors.borderColor;
        }
    }

    /**
     * For each theme this equals that theme's foregroundColor and hintColor, e.g. 0xFFDFDFDF for
     * pureBlack.
     */
    public static int getHighlightColor(Theme theme) {
        switch (theme.getValue()) {
            case "default":
                return DefaultColors.highlightColor;
            case "white":
                return WhiteColors.highlightColor;
            case "pureBlack":
                return PureBlackColors.highlightColor;
            default:
                return DefaultColors.highlightColor;
        }
    }

    /**
     * Maps a server host string to a string-resource id for its label. Each of the eight listed
     * hosts has its own resource, and any other string gets address_empty. A null address throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static int getAddressName(String address) {
        switch (address) {
            case "ptt.cc":
                return R.string.address_ptt;
            case "ws.ptt.cc":
                return R.string.address_ws;
            case "140.112.172.1":
                return R.string.address_1;
            case "140.112.172.2":
                return R.string.address_2;
            case "140.112.172.3":
                return R.string.address_3;
            case "140.112.172.4":
                return R.string.address_4;
            case "140.112.172.5":
                return R.string.address_5;
            case "140.112.172.11":
                return R.string.address_11;
            default:
                return R.string.address_empty;
        }
    }
}
