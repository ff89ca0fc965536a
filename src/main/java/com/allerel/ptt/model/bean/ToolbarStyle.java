/*
 * Describes the colors and flags for a top and a bottom bar; it can be written to a Parcel and
 * extends JsonBase. Values come from the fluent Builder, from defaultBuild, which picks resource
 * colors for a Theme, or from the two per-bar methods that overwrite one bar's color and black
 * flag in place. clone rebuilds an equal, independent instance through the Builder. writeToParcel
 * and the Parcel constructor must keep the same six-field order so a parceled style reads back
 * unchanged.
 */
package com.allerel.ptt.model.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class ToolbarStyle extends JsonBase implements Parcelable {
    /**
     * Background colors are resolved color ints, as returned by ContextCompat.getColor, not
     * resource ids. A bare new ToolbarStyle() leaves both at 0 until they are set.
     */
    private int topBackgroundColor;
    private int bottomBackgroundColor;
    private boolean topUseBlack = false;
    private boolean bottomUseBlack = false;
    /**
     * Both default flags start true, matching what defaultBuild and the Builder produce. The
     * topUseDefault and bottomUseDefault methods below do not change these flags themselves.
     */
    private boolean topUseDefault = true;
    private boolean bottomUseDefault = true;

    public ToolbarStyle() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two ints, then four bytes
     * where any nonzero byte means true. Reordering either side would shift every later field.
     */
    protected ToolbarStyle(Parcel in) {
        topBackgroundColor = in.readInt();
        bottomBackgroundColor = in.readInt();
        topUseBlack = in.readByte() != 0;
        bottomUseBlack = in.readByte() != 0;
        topUseDefault = in.readByte() != 0;
        bottomUseDefault = in.readByte() != 0;
    }

    public static final Creator<ToolbarStyle> CREATOR = new Creator<ToolbarStyle>() {
        @Override
        public ToolbarStyle createFromParcel(Parcel in) {
            return new ToolbarStyle(in);
        }

        @Override
        public ToolbarStyle[] newArray(int size) {
            return new ToolbarStyle[size];
        }
    };

    public int getTopBackgroundColor() {
        return topBackgroundColor;
    }

    public void setTopBackgroundColor(int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    public int getBottomBackgroundColor() {
        return bottomBackgroundColor;
    }

    public void setBottomBackgroundColor(int bottomBackgroundColor) {
        this.bottomBackgroundColor = bottomBackgroundColor;
    }

    public boolean isTopUseBlack() {
        return topUseBlack;
    }

    public void setTopUseBlack(boolean topUseBlack) {
        this.topUseBlack = topUseBlack;
    }

    public boolean isBottomUseBlack() {
        return bottomUseBlack;
    }

    public void setBottomUseBlack(boolean bottomUseBlack) {
        this.bottomUseBlack = bottomUseBlack;
    }

    public boolean isTopUseDefault() {
        return topUseDefault;
    }

    public void setTopUseDefault(boolean topUseDefault) {
        this.topUseDefault = topUseDefault;
    }

    public boolean isBottomUseDefault() {
        return bottomUseDefault;
    }

    public void setBottomUseDefault(boolean bottomUseDefault) {
        this.bottomUseDefault = bottomUseDefault;
    }

    /**
     * Overwrites only the top color and topUseBlack from the theme's string value. "white" picks
     * the white theme background with topUseBlack true, "pureBlack" picks its own background with
     * false, and any other value picks the standard theme background with false. The topUseDefault
     * field is left as it was, so a caller that wants the flag set must set it separately.
     */
    public void topUseDefault(Theme theme, Context context) {
        switch (theme.getValue()) {
            case "white":
                this.topBackgroundColor = ContextCompat.getColor(context, R.color.white_theme_background);
                this.topUseBlack = true;
                break;
            case "pureBlack":
                this.topBackgroundColor = ContextCompat.getColor(context, R.color.pureblack_theme_background);
                this.topUseBlack = false;
                break;
            default:
                this.topBackgroundColor = ContextCompat.getColor(context, R.color.theme_background);
                this.topUseBlack = false;
                break;
        }
    }

    /**
     * Makes the same selection as topUseDefault, but for the bottom bar, using the toolbar color
     * resources. For example, a "pureBlack" theme sets the pureblack toolbar background and
     * bottomUseBlack false, leaving bottomUseDefault unchanged.
     */
    public void bottomUseDefault(Theme theme, Context context) {
        switch (theme.getValue()) {
            case "white":
                this.bottomBackgroundColor = ContextCompat.getColor(context, R.color.white_toolbar_background);
                this.bottomUseBlack = true;
                break;
            case "pureBlack":
                this.bottomBackgroundColor = ContextCompat.getColor(context, R.color.pureblack_toolbar_background);
                this.bottomUseBlack = false;
                break;
            default:
                this.bottomBackgroundColor = ContextCompat.getColor(context, R.color.toolbar_background);
                this.bottomUseBlack = false;
                break;
        }
    }

    /**
     * Each of the six fields is a primitive, so routing them through the Builder yields a fully
     * independent copy. A field added later must be added to this chain too, or the copy will fall
     * back to the Builder default.
     */
    @Override
    public ToolbarStyle clone() {
        return ToolbarStyle.Builder.aToolbarStyle()
                .withTopBackgroundColor(topBackgroundColor)
                .withBottomBackgroundColor(bottomBackgroundColor)
                .withTopUseBlack(topUseBlack)
                .withBottomUseBlack(bottomUseBlack)
                .withTopUseDefault(topUseDefault)
                .withBottomUseDefault(bottomUseDefault)
                .build();
    }

    /**
     * Builds a style for both bars at once from the theme. The color and black-flag choices match
     * topUseDefault and bottomUseDefault case for case, and both default flags are set true in
     * every branch.
     */
    public static ToolbarStyle defaultBuild(Theme theme, Context context) {
        switch (theme.getValue()) {
            case "white":
                return ToolbarStyle.Builder.aToolbarStyle()
                        .withTopBackgroundColor(ContextCompat.getColor(context, R.color.white_theme_background))
                        .withBottomBackgroundColor(ContextCompat.getColor(context, R.color.white_toolbar_background))
                        .withTopUseBlack(true)
                        .withBottomUseBlack(true)
                        .withTopUseDefault(true)
                        .withBottomUseDefault(true)
                        .build();
            case "pureBlack":
                return ToolbarStyle.Builder.aToolbarStyle()
                        .withTopBackgroundColor(ContextCompat.getColor(context, R.color.pureblack_theme_background))
                        .withBottomBackgroundColor(ContextCompat.getColor(context, R.color.pureblack_toolbar_background))
                        .withTopUseBlack(false)
                        .withBottomUseBlack(false)
                        .withTopUseDefault(true)
                        .withBottomUseDefault(true)
                        .build();
            default:
                return ToolbarStyle.Builder.aToolbarStyle()
                        .withTopBackgroundColor(ContextCompat.getColor(context, R.color.theme_background))
                        .withBottomBackgroundColor(ContextCompat.getColor(context, R.color.toolbar_background))
                        .withTopUseBlack(false)
                        .withBottomUseBlack(false)
                        .withTopUseDefault(true)
                        .withBottomUseDefault(true)
                        .build();
        }
    }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes, 1 for true and 0 for false, which the Parcel
        // constructor turns back with a nonzero test.
        dest.writeInt(topBackgroundColor);
        dest.writeInt(bottomBackgroundColor);
        dest.writeByte((byte) (topUseBlack ? 1 : 0));
        dest.writeByte((byte) (bottomUseBlack ? 1 : 0));
        dest.writeByte((byte) (topUseDefault ? 1 : 0));
        dest.writeByte((byte) (bottomUseDefault ? 1 : 0));
    }


    /**
     * The Builder starts with the same defaults as the class fields. An unset flag yields false
     * for the black flags and true for the default flags, and an unset color yields 0.
     */
    public static final class Builder {
        private int topBackgroundColor;
        private int bottomBackgroundColor;
        private boolean topUseBlack = false;
        private boolean bottomUseBlack = false;
        private boolean topUseDefault = true;
        private boolean bottomUseDefault = true;

        private Builder() {
        }

        public static Builder aToolbarStyle() {
            return new Builder();
        }

        public final Builder withTopBackgroundColor(int topBackgroundColor) {
            this.topBackgroundColor = topBackgroundColor;
            return this;
        }

        public final Builder withBottomBackgroundColor(int bottomBackgroundColor) {
            this.bottomBackgroundColor = bottomBackgroundColor;
            return this;
        }

        public final Builder withTopUseBlack(boolean topUseBlack) {
            this.topUseBlack = topUseBlack;
            return this;
        }

        public final Builder withBottomUseBlack(boolean bottomUseBlack) {
            this.bottomUseBlack = bottomUseBlack;
            return this;
        }

        public final Builder withTopUseDefault(boolean topUseDefault) {
            this.topUseDefault = topUseDefault;
            return this;
        }

        public final Builder withBottomUseDefault(boolean bottomUseDefault) {
            this.bottomUseDefault = bottomUseDefault;
            return this;
        }

        public final ToolbarStyle build() {
            ToolbarStyle toolbarStyle = new ToolbarStyle();
            toolbarStyle.setTopBackgroundColor(topBackgroundColor);
            toolbarStyle.setBottomBackgroundColor(bottomBackgroundColor);
            toolbarStyle.setTopUseBlack(topUseBlack);
            toolbarStyle.setBottomUseBlack(bottomUseBlack);
            toolbarStyle.setTopUseDefault(topUseDefault);
            toolbarStyle.setBottomUseDefault(bottomUseDefault);
            return toolbarStyle;
        }
    }
}
