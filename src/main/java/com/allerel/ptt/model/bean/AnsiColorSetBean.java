/*
 * Holds a terminal color palette as ARGB ints: eight normal ANSI colors, eight bold ones, four
 * list-text colors and five push-line colors. Callers reach any slot through a numeric code with
 * getColor and setColor, or map a color back to an ANSI SGR string with toAnsi. defaultBuild fills
 * every slot from the color resources of one of three theme branches. Each default* method fills a
 * single slot only while it is still 0, so a partly filled set can be completed with the same
 * theme resources. Parcel writing and the Parcel constructor use one shared field order, and clone
 * and defaultBuild both go through the Builder.
 */
package com.allerel.ptt.model.bean;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Category;
import com.allerel.ptt.model.enums.Theme;

/**
 * Every color field starts at 0, and the default* methods treat 0 as "not set". Color.TRANSPARENT
 * is also 0, so a slot deliberately set to transparent looks unset and is replaced by the theme
 * value on the next default* call.
 */
public class AnsiColorSetBean extends JsonBase implements Parcelable {
    /**
     * Parcelable requires this static creator, and the platform uses it to rebuild instances from
     * a Parcel.
     */
    public static final Parcelable.Creator<AnsiColorSetBean> CREATOR = new Parcelable.Creator<AnsiColorSetBean>() {
        @Override
        public final AnsiColorSetBean createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the 25 ints in the same
            // order that writeToParcel wrote them.
            return new AnsiColorSetBean(source);
        }

        @Override
        public final AnsiColorSetBean[] newArray(int size) {
            // Returns an array of the requested length with every entry null; the caller fills it.
            return new AnsiColorSetBean[size];
        }
    };

    /**
     * Normal ANSI palette, reached through codes 0 to 7 in this declaration order (black is 0,
     * white is 7).
     */
    private int black;
    private int red;
    private int green;
    private int yellow;
    private int blue;
    private int magenta;
    private int cyan;
    private int white;

    /**
     * Bold palette, reached through codes 10 to 17 in the same color order as the normal set, so
     * code 10 + n is the bold form of code n.
     */
    private int blackBold;
    private int redBold;
    private int greenBold;
    private int yellowBold;
    private int blueBold;
    private int magentaBold;
    private int cyanBold;
    private int whiteBold;

    /**
     * List text colors with codes 100 primary, 101 secondary, 102 desc and 103 misc; the code
     * order differs from the declaration order for desc and misc.
     */
    private int primary;
    private int secondary;
    private int misc;
    private int desc;

    /**
     * Push-line colors with codes 104 to 108 in this declaration order.
     */
    private int pushUsername;
    private int pushFloor;
    private int pushDate;
    private int pushIp;
    private int pushBlock;

    public int getBlack() {
        return black;
    }

    public void setBlack(int black) {
        this.black = black;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getYellow() {
        return yellow;
    }

    public void setYellow(int yellow) {
        this.yellow = yellow;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getMagenta() {
        return magenta;
    }

    public void setMagenta(int magenta) {
        this.magenta = magenta;
    }

    public int getCyan() {
        return cyan;
    }

    public void setCyan(int cyan) {
        this.cyan = cyan;
    }

    public int getWhite() {
        return white;
    }

    public void setWhite(int white) {
        this.white = white;
    }

    public int getBlackBold() {
        return blackBold;
    }

    public void setBlackBold(int blackBold) {
        this.blackBold = blackBold;
    }

    public int getRedBold() {
        return redBold;
    }

    public void setRedBold(int redBold) {
        this.redBold = redBold;
    }

    public int getGreenBold() {
        return greenBold;
    }

    public void setGreenBold(int greenBold) {
        this.greenBold = greenBold;
    }

    public int getYellowBold() {
        return yellowBold;
    }

    public void setYellowBold(int yellowBold) {
        this.yellowBold = yellowBold;
    }

    public int getBlueBold() {
        return blueBold;
    }

    public void setBlueBold(int blueBold) {
        this.blueBold = blueBold;
    }

    public int getMagentaBold() {
        return magentaBold;
    }

    public void setMagentaBold(int magentaBold) {
        this.magentaBold = magentaBold;
    }

    public int getCyanBold() {
        return cyanBold;
    }

    public void setCyanBold(int cyanBold) {
        this.cyanBold = cyanBold;
    }

    public int getWhiteBold() {
        return whiteBold;
    }

    public void setWhiteBold(int whiteBold) {
        this.whiteBold = whiteBold;
    }

    public int getPrimary() {
        return primary;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public int getSecondary() {
        return secondary;
    }

    public void setSecondary(int secondary) {
        this.secondary = secondary;
    }

    public int getMisc() {
        return misc;
    }

    public void setMisc(int misc) {
        this.misc = misc;
    }

    public int getDesc() {
        return desc;
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }

    public int getPushUsername() {
        return pushUsername;
    }

    public void setPushUsername(int pushUsername) {
        this.pushUsername = pushUsername;
    }

    public int getPushFloor() {
        return pushFloor;
    }

    public void setPushFloor(int pushFloor) {
        this.pushFloor = pushFloor;
    }

    public int getPushDate() {
        return pushDate;
    }

    public void setPushDate(int pushDate) {
        this.pushDate = pushDate;
    }

    public int getPushIp() {
        return pushIp;
    }

    public void setPushIp(int pushIp) {
        this.pushIp = pushIp;
    }

    public int getPushBlock() {
        return pushBlock;
    }

    public void setPushBlock(int pushBlock) {
        this.pushBlock = pushBlock;
    }

    /**
     * Has the value 0, the same as an unset field. getColor returns it for code 9 and toAnsi
     * checks for it first.
     */
    public static final int transparent = Color.TRANSPARENT;
    /**
     * Four constant colors shared by all instances; each literal begins with alpha 0xFF, so each
     * is fully opaque.
     */
    public static final int[] loaderSchemeColors = {
            0xFF4FC3F7,
            0xFF8558E0,
            0xFFFF326F,
            0xFFF9F765
    };


    /**
     * Resolves the primary color from the theme only when primary is still 0, so a value that was
     * loaded or set earlier is kept.
     */
    public void defaultPrimary(Context context, Theme theme) {
        // Any non-zero value, including a fully transparent color with non-zero RGB bits, counts
        // as set and is left as it is.
        if (primary != 0) {
            return;
        }
        // The switch works on the theme's string value, so a null theme throws
        // NullPointerException here before any resource is read.
        switch (theme.getValue()) {
            case "white":
                primary = ContextCompat.getColor(context, R.color.white_list_item_title_color);
                break;
            case "pureBlack":
                primary = ContextCompat.getColor(context, R.color.pureblack_list_item_title_color);
                break;
            // Any theme value other than "white" or "pureBlack" falls through to the base resource
            // set.
            default:
                primary = ContextCompat.getColor(context, R.color.list_item_title_color);
                break;
        }
    }

    /**
     * Same guard-then-resolve pattern as defaultPrimary, using the theme's sub-color resource for
     * the secondary slot.
     */
    public void defaultSecondary(Context context, Theme theme) {
        if (secondary != 0) {
            return;
        }
        switch (theme.getValue()) {
            case "white":
                secondary = ContextCompat.getColor(context, R.color.white_list_item_sub_color);
                break;
            case "pureBlack":
                secondary = ContextCompat.getColor(context, R.color.pureblack_list_item_sub_color);
                break;
            default:
                secondary = ContextCompat.getColor(context, R.color.list_item_sub_color);
                break;
        }
    }

    /**
     * Fills desc from the theme's desc resource only when it is 0; this uses the same resources as
     * the withDesc calls in defaultBuild.
     */
    public void defaultDesc(Context context, Theme theme) {
        if (desc != 0) {
            return;
        }
        switch (theme.getValue()) {
            case "white":
                desc = ContextCompat.getColor(context, R.color.white_list_item_desc_color);
                break;
            case "pureBlack":
                desc = ContextCompat.getColor(context, R.color.pureblack_list_item_desc_color);
                break;
            default:
                desc = ContextCompat.getColor(context, R.color.list_item_desc_color);
                break;
        }
    }

    /**
     * Fills misc from the theme's misc resource only when it is 0. The pushFloor, pushDate and
     * pushIp defaults read the same resource.
     */
    public void defaultMisc(Context context, Theme theme) {
        if (misc != 0) {
            return;
        }
        switch (theme.getValue()) {
            case "white":
                misc = ContextCompat.getColor(context, R.color.white_list_item_misc_color);
                break;
            case "pureBlack":
                misc = ContextCompat.getColor(context, R.color.pureblack_list_item_misc_color);
                break;
            default:
                misc = ContextCompat.getColor(context, R.color.list_item_misc_color);
                break;
        }
    }

    /**
     * Uses the theme's ANSI white resource, the same one defaultBuild gives to white, so by
     * default a push username is drawn in the palette white.
     */
    public void defaultPushUsername(Context context, Theme theme) {
        if (pushUsername != 0) {
            return;
        }
        switch (theme.getValue()) {
            case "white":
                pushUsername = ContextCompat.getColor(context, R.color.white_ansi_white);
                break;
            case "pureBlack":
                pushUsername = ContextCompat.getColor(context, R.color.pureblack_ansi_white);
                break;
            default:
                pushUsername = ContextCompat.getColor(context, R.color.ansi_white);
                break;
        }
    }

    /**
     * Shares the misc resource with defaultMisc, so with defaults the floor, date and IP of a push
     * line all match the misc list color.
     */
    public void defaultPushFloor(Context context, Theme theme) {
        if (pushFloor != 0) {
            return;
        }
        switch (theme.getValue()) {
            case "white":
                pushFloor = ContextCompat.getColor(context, R.color.white_list_item_misc_color);
                break;
            case "pureBlack":
                pushFloor = ContextCompat.getColor(context, R.color.pureblack_list_item_misc_color);
                break;
            default:
                pushFloor = ContextCompat.getColor(context, R.color.list_item_misc_color);
                break;
        }
    }

    /**
     * Same misc resource as defaultPushFloor; only the slot that is filled differs.
     */
    public void defaultPushDate(Context context, Theme theme) {
        if (pushDate != 0) {
            return;
        }
        switch (theme.getValue()) {
            case "white":
                pushDate = ContextCompat.getColor(context, R.color.white_list_item_misc_color);
                break;
            case "pureBlack":
                pushDate = ContextCompat.getColor(context, R.color.pureblack_list_item_misc_color);
                break;
            default:
                pushDate = ContextCompat.getColor(context, R.color.list_item_misc_color);
                break;
        }
    }

    /**
     * Same misc resource again; fills pushIp only when it is still 0.
     */
    public void defaultPushIp(Context context, Theme theme) {
        if (pushIp != 0) {
            return;
        }
        switch (theme.getValue()) {
            case "white":
                pushIp = ContextCompat.getColor(context, R.color.white_list_item_misc_color);
                break;
            case "pureBlack":
                pushIp = ContextCompat.getColor(context, R.color.pureblack_list_item_misc_color);
                break;
            default:
                pushIp = ContextCompat.getColor(context, R.color.list_item_misc_color);
                break;
        }
    }

    /**
     * Uses the theme's bold-black resource, the same one defaultBuild gives to blackBold.
     */
    public void defaultPushBlock(Context context, Theme theme) {
        if (pushBlock != 0) {
            return;
        }
        switch (theme.getValue()) {
            case "white":
                pushBlock = ContextCompat.getColor(context, R.color.white_ansi_black_bold);
                break;
            case "pureBlack":
                pushBlock = ContextCompat.getColor(context, R.color.pureblack_ansi_black_bold);
                break;
            default:
                pushBlock = ContextCompat.getColor(context, R.color.ansi_black_bold);
                break;
        }
    }

    /**
     * Converts the enum to its int code and uses the int overload, so both entry points share a
     * single mapping.
     */
    public int getColor(Category category) {
        return getColor(category.getCode());
    }

    // Codes 0-7 are the normal ANSI colors, 10-17 the bold ones, 100 and up the list and push colors.
    public int getColor(int category) {
        // Code 8 has no case and, like every unknown code, falls to the default branch and returns
        // white; for example getColor(42) returns getWhite().
        switch (category) {
            case 0:
                return getBlack();
            case 1:
                return getRed();
            case 2:
                return getGreen();
            case 3:
                return getYellow();
            case 4:
                return getBlue();
            case 5:
                return getMagenta();
            case 6:
                return getCyan();
            case 7:
                return getWhite();

            // Returns the constant, not a field. setColor has no case 9, so this slot cannot be
            // changed.
            case 9:
                return transparent;
            case 10:
                return getBlackBold();
            case 11:
                return getRedBold();
            case 12:
                return getGreenBold();
            case 13:
                return getYellowBold();
            case 14:
                return getBlueBold();
            case 15:
                return getMagentaBold();
            case 16:
                return getCyanBold();
            case 17:
                return getWhiteBold();

            // Codes 100 to 103 map to primary, secondary, desc and misc in that order; setColor
            // uses the same order.
            case 100:
                return getPrimary();
            case 101:
                return getSecondary();
            case 102:
                return getDesc();
            case 103:
                return getMisc();

            case 104:
                return getPushUsername();
            case 105:
                return getPushFloor();
            case 106:
                return getPushDate();
            case 107:
                return getPushIp();
            case 108:
                return getPushBlock();
            // Unknown codes give white instead of an error, so a bad code still produces a visible
            // color.
            default:
                return getWhite();
        }
    }


    /**
     * Enum form of setColor; the enum's int code decides which slot is written.
     */
    public void setColor(Category category, int value) {
        setColor(category.getCode(), value);
    }

    public void setColor(int category, int value) {
        // Mirrors getColor except that code 9 and any unknown code fall through to the empty
        // default and change nothing.
        switch (category) {
            case 0:
                setBlack(value);
                break;
            case 1:
                setRed(value);
                break;
            case 2:
                setGreen(value);
                break;
            case 3:
                setYellow(value);
                break;
            case 4:
                setBlue(value);
                break;
            case 5:
                setMagenta(value);
                break;
            case 6:
                setCyan(value);
                break;
            case 7:
                setWhite(value);
                break;

            case 10:
                setBlackBold(value);
                break;
            case 11:
                setRedBold(value);
                break;
            case 12:
                setGreenBold(value);
                break;
            case 13:
                setYellowBold(value);
                break;
            case 14:
                setBlueBold(value);
                break;
            case 15:
                setMagentaBold(value);
                break;
            case 16:
                setCyanBold(value);
                break;
            case 17:
                setWhiteBold(value);
                break;

            case 100:
                setPrimary(value);
                break;
            case 101:
                setSecondary(value);
                break;
            case 102:
                setDesc(value);
                break;
            case 103:
                setMisc(value);
                break;

            case 104:
                setPushUsername(value);
                break;
            case 105:
                setPushFloor(value);
                break;
            case 106:
                setPushDate(value);
                break;
            case 107:
                setPushIp(value);
                break;
            case 108:
                setPushBlock(value);
                break;
            // Ignoring unknown codes means that an out-of-range code leaves the set unchanged and
            // raises no error.
            default:
                break;
        }
    }

    /**
     * Maps an ARGB value back to an ANSI SGR parameter string by comparing it, in a fixed order,
     * against the current palette fields. The first equal field wins. Only the 16 palette fields
     * are checked, so list and push colors match only if they happen to equal a palette color.
     */
    public String toAnsi(int color, boolean foregroundColor) {
        // Checked first, so 0 always gives "0". An unset palette field also holds 0 and is
        // therefore reported as reset, not as its own ANSI code.
        if (color == transparent) {
            return "0";
        } else if (color == getBlack()) {
            // A black background gives "0" (reset to default) instead of "40", so a black
            // background is written as the terminal default.
            return foregroundColor ? "30" : "0";
        } else if (color == getRed()) {
            // Example: with foregroundColor false and color equal to getRed(), the result is "41";
            // with true it is "31".
            return foregroundColor ? "31" : "41";
        } else if (color == getGreen()) {
            return foregroundColor ? "32" : "42";
        } else if (color == getYellow()) {
            return foregroundColor ? "33" : "43";
        } else if (color == getBlue()) {
            return foregroundColor ? "34" : "44";
        } else if (color == getMagenta()) {
            return foregroundColor ? "35" : "45";
        } else if (color == getCyan()) {
            return foregroundColor ? "36" : "46";
        } else if (color == getWhite()) {
            return foregroundColor ? "37" : "47";

        } else if (color == getBlackBold()) {
            // Bold entries ignore foregroundColor and always emit "1;3x". Because normal colors
            // are tested first, a bold field that holds the same int as its normal color (for
            // example redBold == red) yields "31", not "1;31".
            return "1;30";
        } else if (color == getRedBold()) {
            return "1;31";
        } else if (color == getGreenBold()) {
            return "1;32";
        } else if (color == getYellowBold()) {
            return "1;33";
        } else if (color == getBlueBold()) {
            return "1;34";
        } else if (color == getMagentaBold()) {
            return "1;35";
        } else if (color == getCyanBold()) {
            return "1;36";
        } else if (color == getWhiteBold()) {
            return "1;37";
        } else {
            // A value that equals no palette field, such as a custom list color, falls back to
            // reset.
            return "0";
        }
    }

    /**
     * Builds a fresh instance from the 25 color fields. Every field is a primitive int, so later
     * changes to either copy do not affect the other.
     */
    @Override
    public AnsiColorSetBean clone() {
        // Goes through the Builder, which sets each field by its setter. A field added later must
        // be passed here too, or the copy will hold 0 for it.
        return AnsiColorSetBean.Builder.anAnsiColorSetBean()
                .withBlack(black)
                .withRed(red)
                .withGreen(green)
                .withYellow(yellow)
                .withBlue(blue)
                .withMagenta(magenta)
                .withCyan(cyan)
                .withWhite(white)
                .withBlackBold(blackBold)
                .withRedBold(redBold)
                .withGreenBold(greenBold)
                .withYellowBold(yellowBold)
                .withBlueBold(blueBold)
                .withMagentaBold(magentaBold)
                .withCyanBold(cyanBold)
                .withWhiteBold(whiteBold)
                .withPrimary(primary)
                .withSecondary(secondary)
                .withDesc(desc)
                .withMisc(misc)
                .withPushUsername(pushUsername)
                .withPushFloor(pushFloor)
                .withPushDate(pushDate)
                .withPushIp(pushIp)
                .withPushBlock(pushBlock)
                .build();
    }

    /**
     * Creates a complete set for a theme by resolving every slot from that theme's color
     * resources, so no slot is left at 0 unless a resource resolves to 0.
     */
    public static AnsiColorSetBean defaultBuild(Theme theme, Context context) {
        // Three branches with the same shape; only the resource prefix differs. Any value other
        // than "white" or "pureBlack" uses the unprefixed resources.
        switch (theme.getValue()) {
            case "white":
                return AnsiColorSetBean.Builder.anAnsiColorSetBean()
                        .withBlack(ContextCompat.getColor(context, R.color.white_ansi_black))
                        .withRed(ContextCompat.getColor(context, R.color.white_ansi_red))
                        .withGreen(ContextCompat.getColor(context, R.color.white_ansi_green))
                        .withYellow(ContextCompat.getColor(context, R.color.white_ansi_yellow))
                        .withBlue(ContextCompat.getColor(context, R.color.white_ansi_blue))
                        .withMagenta(ContextCompat.getColor(context, R.color.white_ansi_magenta))
                        .withCyan(ContextCompat.getColor(context, R.color.white_ansi_cyan))
                        .withWhite(ContextCompat.getColor(context, R.color.white_ansi_white))
                        .withBlackBold(ContextCompat.getColor(context, R.color.white_ansi_black_bold))
                        .withRedBold(ContextCompat.getColor(context, R.color.white_ansi_red_bold))
                        .withGreenBold(ContextCompat.getColor(context, R.color.white_ansi_green_bold))
                        .withYellowBold(ContextCompat.getColor(context, R.color.white_ansi_yellow_bold))
                        .withBlueBold(ContextCompat.getColor(context, R.color.white_ansi_blue_bold))
                        .withMagentaBold(ContextCompat.getColor(context, R.color.white_ansi_magenta_bold))
                        .withCyanBold(ContextCompat.getColor(context, R.color.white_ansi_cyan_bold))
                        .withWhiteBold(ContextCompat.getColor(context, R.color.white_ansi_white_bold))
                        .withPrimary(ContextCompat.getColor(context, R.color.white_list_item_title_color))
                        .withSecondary(ContextCompat.getColor(context, R.color.white_list_item_sub_color))
                        .withDesc(ContextCompat.getColor(context, R.color.white_list_item_desc_color))
                        .withMisc(ContextCompat.getColor(context, R.color.white_list_item_misc_color))
                        .withPushUsername(ContextCompat.getColor(context, R.color.white_ansi_white))
                        .withPushFloor(ContextCompat.getColor(context, R.color.white_list_item_misc_color))
                        .withPushDate(ContextCompat.getColor(context, R.color.white_list_item_misc_color))
                        .withPushIp(ContextCompat.getColor(context, R.color.white_list_item_misc_color))
                        .withPushBlock(ContextCompat.getColor(context, R.color.white_ansi_black_bold))
                        .build();
            // Same slot-to-resource pairing as the "white" branch, using the pureblack_ resources.
            case "pureBlack":
                return AnsiColorSetBean.Builder.anAnsiColorSetBean()
                        .withBlack(ContextCompat.getColor(context, R.color.pureblack_ansi_black))
                        .withRed(ContextCompat.getColor(context, R.color.pureblack_ansi_red))
                        .withGreen(ContextCompat.getColor(context, R.color.pureblack_ansi_green))
                        .withYellow(ContextCompat.getColor(context, R.color.pureblack_ansi_yellow))
                        .withBlue(ContextCompat.getColor(context, R.color.pureblack_ansi_blue))
                        .withMagenta(ContextCompat.getColor(context, R.color.pureblack_ansi_magenta))
                        .withCyan(ContextCompat.getColor(context, R.color.pureblack_ansi_cyan))
                        .withWhite(ContextCompat.getColor(context, R.color.pureblack_ansi_white))
                        .withBlackBold(ContextCompat.getColor(context, R.color.pureblack_ansi_black_bold))
                        .withRedBold(ContextCompat.getColor(context, R.color.pureblack_ansi_red_bold))
                        .withGreenBold(ContextCompat.getColor(context, R.color.pureblack_ansi_green_bold))
                        .withYellowBold(ContextCompat.getColor(context, R.color.pureblack_ansi_yellow_bold))
                        .withBlueBold(ContextCompat.getColor(context, R.color.pureblack_ansi_blue_bold))
                        .withMagentaBold(ContextCompat.getColor(context, R.color.pureblack_ansi_magenta_bold))
                        .withCyanBold(ContextCompat.getColor(context, R.color.pureblack_ansi_cyan_bold))
                        .withWhiteBold(ContextCompat.getColor(context, R.color.pureblack_ansi_white_bold))
                        .withPrimary(ContextCompat.getColor(context, R.color.pureblack_list_item_title_color))
                        .withSecondary(ContextCompat.getColor(context, R.color.pureblack_list_item_sub_color))
                        .withDesc(ContextCompat.getColor(context, R.color.pureblack_list_item_desc_color))
                        .withMisc(ContextCompat.getColor(context, R.color.pureblack_list_item_misc_color))
                        .withPushUsername(ContextCompat.getColor(context, R.color.pureblack_ansi_white))
                        .withPushFloor(ContextCompat.getColor(context, R.color.pureblack_list_item_misc_color))
                        .withPushDate(ContextCompat.getColor(context, R.color.pureblack_list_item_misc_color))
                        .withPushIp(ContextCompat.getColor(context, R.color.pureblack_list_item_misc_color))
                        .withPushBlock(ContextCompat.getColor(context, R.color.pureblack_ansi_black_bold))
                        .build();
            // Base resource set, also reached by any unrecognised theme value. Its pairings match
            // the default branches of the default* methods.
            default:
                return AnsiColorSetBean.Builder.anAnsiColorSetBean()
                        .withBlack(ContextCompat.getColor(context, R.color.ansi_black))
                        .withRed(ContextCompat.getColor(context, R.color.ansi_red))
                        .withGreen(ContextCompat.getColor(context, R.color.ansi_green))
                        .withYellow(ContextCompat.getColor(context, R.color.ansi_yellow))
                        .withBlue(ContextCompat.getColor(context, R.color.ansi_blue))
                        .withMagenta(ContextCompat.getColor(context, R.color.ansi_magenta))
                        .withCyan(ContextCompat.getColor(context, R.color.ansi_cyan))
                        .withWhite(ContextCompat.getColor(context, R.color.ansi_white))
                        .withBlackBold(ContextCompat.getColor(context, R.color.ansi_black_bold))
                        .withRedBold(ContextCompat.getColor(context, R.color.ansi_red_bold))
                        .withGreenBold(ContextCompat.getColor(context, R.color.ansi_green_bold))
                        .withYellowBold(ContextCompat.getColor(context, R.color.ansi_yellow_bold))
                        .withBlueBold(ContextCompat.getColor(context, R.color.ansi_blue_bold))
                        .withMagentaBold(ContextCompat.getColor(context, R.color.ansi_magenta_bold))
                        .withCyanBold(ContextCompat.getColor(context, R.color.ansi_cyan_bold))
                        .withWhiteBold(ContextCompat.getColor(context, R.color.ansi_white_bold))
                        .withPrimary(ContextCompat.getColor(context, R.color.list_item_title_color))
                        .withSecondary(ContextCompat.getColor(context, R.color.list_item_sub_color))
                        .withDesc(ContextCompat.getColor(context, R.color.list_item_desc_color))
                        .withMisc(ContextCompat.getColor(context, R.color.list_item_misc_color))
                        .withPushUsername(ContextCompat.getColor(context, R.color.ansi_white))
                        .withPushFloor(ContextCompat.getColor(context, R.color.list_item_misc_color))
                        .withPushDate(ContextCompat.getColor(context, R.color.list_item_misc_color))
                        .withPushIp(ContextCompat.getColor(context, R.color.list_item_misc_color))
                        .withPushBlock(ContextCompat.getColor(context, R.color.ansi_black_bold))
                        .build();
        }
    }

    /**
     * Leaves every color at 0, which the default* methods read as unset. Callers fill the slots
     * afterwards through setters, setColor or the default* methods.
     */
    public AnsiColorSetBean() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the correct flags value.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the 25 ints in a fixed order that the Parcel constructor reads back by position.
        // Any reordering or new field must be applied in both places at once, or the colors will
        // land in the wrong slots.
        dest.writeInt(this.black);
        dest.writeInt(this.red);
        dest.writeInt(this.green);
        dest.writeInt(this.yellow);
        dest.writeInt(this.blue);
        dest.writeInt(this.magenta);
        dest.writeInt(this.cyan);
        dest.writeInt(this.white);
        dest.writeInt(this.blackBold);
        dest.writeInt(this.redBold);
        dest.writeInt(this.greenBold);
        dest.writeInt(this.yellowBold);
        dest.writeInt(this.blueBold);
        dest.writeInt(this.magentaBold);
        dest.writeInt(this.cyanBold);
        dest.writeInt(this.whiteBold);
        dest.writeInt(this.primary);
        dest.writeInt(this.secondary);
        // misc comes before desc here, unlike their code order (desc 102, misc 103). The
        // constructor reads them in this same order, so the pair stays consistent.
        dest.writeInt(this.misc);
        dest.writeInt(this.desc);
        dest.writeInt(this.pushUsername);
        dest.writeInt(this.pushFloor);
        dest.writeInt(this.pushDate);
        dest.writeInt(this.pushIp);
        dest.writeInt(this.pushBlock);
    }

    protected AnsiColorSetBean(Parcel in) {
        // Reads by position in the exact order of writeToParcel; the Parcel carries no names, so a
        // mismatch shifts every later field.
        this.black = in.readInt();
        this.red = in.readInt();
        this.green = in.readInt();
        this.yellow = in.readInt();
        this.blue = in.readInt();
        this.magenta = in.readInt();
        this.cyan = in.readInt();
        this.white = in.readInt();
        this.blackBold = in.readInt();
        this.redBold = in.readInt();
        this.greenBold = in.readInt();
        this.yellowBold = in.readInt();
        this.blueBold = in.readInt();
        this.magentaBold = in.readInt();
        this.cyanBold = in.readInt();
        this.whiteBold = in.readInt();
        this.primary = in.readInt();
        this.secondary = in.readInt();
        // misc is read before desc to match the write order.
        this.misc = in.readInt();
        this.desc = in.readInt();
        this.pushUsername = in.readInt();
        this.pushFloor = in.readInt();
        this.pushDate = in.readInt();
        this.pushIp = in.readInt();
        this.pushBlock = in.readInt();
    }

    /**
     * Fluent builder for the 25 color fields. Every with* method stores one int and returns this,
     * so calls can be chained in any order; a field that is never set stays 0.
     */
    public static final class Builder {
        private int black;
        private int red;
        private int green;
        private int yellow;
        private int blue;
        private int magenta;
        private int cyan;
        private int white;
        private int blackBold;
        private int redBold;
        private int greenBold;
        private int yellowBold;
        private int blueBold;
        private int magentaBold;
        private int cyanBold;
        private int whiteBold;
        private int primary;
        private int secondary;
        private int desc;
        private int misc;
        private int pushUsername;
        private int pushFloor;
        private int pushDate;
        private int pushIp;
        private int pushBlock;

        /**
         * Private, so instances come only from anAnsiColorSetBean.
         */
        private Builder() {
        }

        /**
         * Each call returns a new builder, so builders are never shared between chains.
         */
        public static Builder anAnsiColorSetBean() {
            return new Builder();
        }

        public final Builder withBlack(int black) {
            this.black = black;
            return this;
        }

        public final Builder withRed(int red) {
            this.red = red;
            return this;
        }

        public final Builder withGreen(int green) {
            this.green = green;
            return this;
        }

        public final Builder withYellow(int yellow) {
            this.yellow = yellow;
            return this;
        }

        public final Builder withBlue(int blue) {
            this.blue = blue;
            return this;
        }

        public final Builder withMagenta(int magenta) {
            this.magenta = magenta;
            return this;
        }

        public final Builder withCyan(int cyan) {
            this.cyan = cyan;
            return this;
        }

        public final Builder withWhite(int white) {
            this.white = white;
            return this;
        }

        public final Builder withBlackBold(int blackBold) {
            this.blackBold = blackBold;
            return this;
        }

        public final Builder withRedBold(int redBold) {
            this.redBold = redBold;
            return this;
        }

        public final Builder withGreenBold(int greenBold) {
            this.greenBold = greenBold;
            return this;
        }

        public final Builder withYellowBold(int yellowBold) {
            this.yellowBold = yellowBold;
            return this;
        }

        public final Builder withBlueBold(int blueBold) {
            this.blueBold = blueBold;
            return this;
        }

        public final Builder withMagentaBold(int magentaBold) {
            this.magentaBold = magentaBold;
            return this;
        }

        public final Builder withCyanBold(int cyanBold) {
            this.cyanBold = cyanBold;
            return this;
        }

        public final Builder withWhiteBold(int whiteBold) {
            this.whiteBold = whiteBold;
            return this;
        }

        public final Builder withPrimary(int primary) {
            this.primary = primary;
            return this;
        }

        public final Builder withSecondary(int secondary) {
            this.secondary = secondary;
            return this;
        }

        public final Builder withMisc(int misc) {
            this.misc = misc;
            return this;
        }

        public final Builder withDesc(int desc) {
            this.desc = desc;
            return this;
        }

        public final Builder withPushUsername(int pushUsername) {
            this.pushUsername = pushUsername;
            return this;
        }

        public final Builder withPushFloor(int pushFloor) {
            this.pushFloor = pushFloor;
            return this;
        }

        public final Builder withPushDate(int pushDate) {
            this.pushDate = pushDate;
            return this;
        }

        public final Builder withPushIp(int pushIp) {
            this.pushIp = pushIp;
            return this;
        }

        public final Builder withPushBlock(int pushBlock) {
            this.pushBlock = pushBlock;
            return this;
        }

        /**
         * Copies each stored value into a new instance through its public setter; the builder
         * itself is not changed and can be built again.
         */
        public final AnsiColorSetBean build() {
            // Starts from the no-argument constructor, so any field the builder did not set stays
            // 0 and counts as unset for the default* methods.
            AnsiColorSetBean ansiColorSetBean = new AnsiColorSetBean();
            ansiColorSetBean.setBlack(black);
            ansiColorSetBean.setRed(red);
            ansiColorSetBean.setGreen(green);
            ansiColorSetBean.setYellow(yellow);
            ansiColorSetBean.setBlue(blue);
            ansiColorSetBean.setMagenta(magenta);
            ansiColorSetBean.setCyan(cyan);
            ansiColorSetBean.setWhite(white);
            ansiColorSetBean.setBlackBold(blackBold);
            ansiColorSetBean.setRedBold(redBold);
            ansiColorSetBean.setGreenBold(greenBold);
            ansiColorSetBean.setYellowBold(yellowBold);
            ansiColorSetBean.setBlueBold(blueBold);
            ansiColorSetBean.setMagentaBold(magentaBold);
            ansiColorSetBean.setCyanBold(cyanBold);
            ansiColorSetBean.setWhiteBold(whiteBold);
            ansiColorSetBean.setPrimary(primary);
            ansiColorSetBean.setSecondary(secondary);
            ansiColorSetBean.setMisc(misc);
            ansiColorSetBean.setDesc(desc);
            ansiColorSetBean.setPushUsername(pushUsername);
            ansiColorSetBean.setPushFloor(pushFloor);
            ansiColorSetBean.setPushDate(pushDate);
            ansiColorSetBean.setPushIp(pushIp);
            ansiColorSetBean.setPushBlock(pushBlock);
            return ansiColorSetBean;
        }
    }

}
