/*
 * Snapshot of look-related settings that can travel in a Parcel: a theme, a toolbar style and ten
 * boolean flags. ofCurrentLook fills one from PttSettings and the user preference store through
 * the Builder. isSameAs compares two snapshots to tell whether any compared setting differs. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them, and reset
 * blanks the theme and toolbar style so that comparisons skip them.
 */
package com.allerel.ptt.model.handler;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.ptt.domain.service.UserPreferenceDao;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.logging.Logger;

import java.sql.SQLException;

public class RestartPropertyChecker implements Parcelable {
    
    /**
     * Parcel entry point: each instance is rebuilt through the protected Parcel constructor.
     */
    public static final Creator<RestartPropertyChecker> CREATOR = new Creator<RestartPropertyChecker>() {
        public RestartPropertyChecker createFromParcel(Parcel source) {
            return new RestartPropertyChecker(source);
        }
        
        public RestartPropertyChecker[] newArray(int size) {
            return new RestartPropertyChecker[size];
        }
    };
    
    /**
     * ofCurrentLook stores preference values here, not change markers. For example, fontChanged
     * holds isFullscreen and bottomChanged holds isUseNativeAd.
     */
    public boolean darkModeChanged = false;
    public boolean languageChanged = false;
    public boolean layoutChanged = false;
    public boolean colorChanged = false;
    public boolean navChanged = false;
    public boolean toolbarChanged = false;
    public boolean bottomChanged = false;
    public boolean fontChanged = false;
    public boolean cacheChanged = false;
    /**
     * Set true only by the byte constructor, or when read back as true from a Parcel.
     */
    public boolean restartRequired = false;
    
    public Theme         themeMode   = Theme.defaultTheme;
    public ToolbarStyle toolbarStyle = null;
    
    public RestartPropertyChecker() {
        // do nothing
    }

    /**
     * The byte argument is unused. It only selects this overload, which marks a restart as
     * required and leaves every other field at its default.
     */
    public RestartPropertyChecker(final byte dummy) {
        restartRequired = true;
    }

    /**
     * The look as it is stored now, recorded as ManualActivity records it (the toolbar style a
     * copy, as the colour screens edit the cached one in place).
     */
    public static RestartPropertyChecker ofCurrentLook(final Context context) {
        final PttSettings settings = PttSettings.getInstance();
        final Builder builder = new Builder();
        builder.themeMode = settings.getThemeSettings();
        builder.toolbarStyle = settings.getToolbarStyle(context).clone();
        // If the store throws, flags read before the failing call keep their values and later ones
        // stay false. bottomChanged is still filled below.
        try {
            final UserPreferenceDao preferences = settings.getDatabaseHelper(context).getUserPreferenceService();
            builder.fontChanged = preferences.isFullscreen();
            builder.darkModeChanged = preferences.isToolBarUsed();
            builder.languageChanged = preferences.isMainMenuAlignRight();
            builder.layoutChanged = preferences.isLeftHandCfam();
            builder.colorChanged = preferences.isSmallPushIcon();
            builder.navChanged = preferences.isUserInverseCFAM();
            builder.toolbarChanged = preferences.isSolidToolbar();
        } catch (SQLException e) {
            Logger.error(e, "Get settings failed.");
        }
        builder.bottomChanged = settings.isUseNativeAd();
        return builder.build();
    }
    
    protected RestartPropertyChecker(Parcel in) {
        // Reads mirror writeToParcel: the theme string, the toolbar style, then the flags in the
        // order fontChanged, darkModeChanged, languageChanged, layoutChanged, colorChanged,
        // navChanged, toolbarChanged, bottomChanged, cacheChanged, restartRequired, which differs
        // from the field order above. Each flag is one byte, and any nonzero value means true.
        themeMode         = Theme.fromValue(in.readString());
        toolbarStyle      = in.readParcelable(ToolbarStyle.class.getClassLoader());
        fontChanged       = in.readByte() != 0;
        darkModeChanged   = in.readByte() != 0;
        languageChanged   = in.readByte() != 0;
        layoutChanged     = in.readByte() != 0;
        colorChanged      = in.readByte() != 0;
        navChanged        = in.readByte() != 0;
        toolbarChanged    = in.readByte() != 0;
        bottomChanged     = in.readByte() != 0;
        cacheChanged      = in.readByte() != 0;
        restartRequired   = in.readByte() != 0;
    }

    /**
     * Returns false as soon as one compared value differs. The theme (by getValue) and the six
     * toolbar attributes count only when both sides hold a value, so a null on either side counts
     * as equal. fontChanged, cacheChanged and restartRequired are not compared. Example: after
     * reset() on this, two checkers that differ only in theme compare as the same, while a
     * differing navChanged still makes them differ.
     */
    public final boolean isSameAs(final RestartPropertyChecker that) {
        
        final Theme thatThemeMode              = that.themeMode;
        final ToolbarStyle thatToolbarStyle    = that.toolbarStyle;
        final boolean thatDarkModeChanged      = that.darkModeChanged;
        final boolean thatLanguageChanged      = that.languageChanged;
        final boolean thatLayoutChanged        = that.layoutChanged;
        final boolean thatColorChanged         = that.colorChanged;
        final boolean thatNavChanged           = that.navChanged;
        final boolean thatToolbarChanged       = that.toolbarChanged;
        final boolean thatBottomChanged        = that.bottomChanged;

        return !(
                (this.themeMode != null && thatThemeMode != null && !this.themeMode.getValue().equals(thatThemeMode.getValue())) ||
                (this.toolbarStyle != null && thatToolbarStyle != null && this.toolbarStyle.isTopUseDefault() != thatToolbarStyle.isTopUseDefault()) ||
                (this.toolbarStyle != null && thatToolbarStyle != null && this.toolbarStyle.isBottomUseDefault() != thatToolbarStyle.isBottomUseDefault()) ||
                (this.toolbarStyle != null && thatToolbarStyle != null && this.toolbarStyle.isTopUseBlack() != thatToolbarStyle.isTopUseBlack()) ||
                (this.toolbarStyle != null && thatToolbarStyle != null && this.toolbarStyle.isBottomUseBlack() != thatToolbarStyle.isBottomUseBlack()) ||
                (this.toolbarStyle != null && thatToolbarStyle != null && this.toolbarStyle.getTopBackgroundColor() != thatToolbarStyle.getTopBackgroundColor()) ||
                (this.toolbarStyle != null && thatToolbarStyle != null && this.toolbarStyle.getBottomBackgroundColor() != thatToolbarStyle.getBottomBackgroundColor()) ||
                this.darkModeChanged != thatDarkModeChanged ||
                this.languageChanged != thatLanguageChanged ||
                this.layoutChanged != thatLayoutChanged ||
                this.colorChanged != thatColorChanged ||
                this.navChanged != thatNavChanged ||
                this.toolbarChanged != thatToolbarChanged ||
                this.bottomChanged != thatBottomChanged
        );
    }

    /**
     * themeMode must be set again before writeToParcel, which calls getValue on it, while isSameAs
     * simply skips a null theme.
     */
    public final void reset() {
        themeMode    = null;
        toolbarStyle = null;
    }
    
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what the Parcel constructor reads back, so adding or moving a field
        // means changing both places.
        dest.writeString(themeMode.getValue());
        dest.writeParcelable(toolbarStyle, flags);
        dest.writeByte(fontChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(darkModeChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(languageChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(layoutChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(colorChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(navChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(toolbarChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(bottomChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(cacheChanged ? (byte) 1 : (byte) 0);
        dest.writeByte(restartRequired ? (byte) 1 : (byte) 0);
    }
    
    /**
     * Callers set the public fields directly, and build copies them all onto a new checker. The
     * Builder's restartRequired is private and has no setter, so built checkers have it false.
     */
    public static final class Builder {
        
        public boolean fontChanged = false;
        public boolean darkModeChanged = false;
        public boolean languageChanged = false;
        public boolean layoutChanged = false;
        public boolean colorChanged = false;
        public boolean navChanged = false;
        public boolean toolbarChanged = false;
        public boolean bottomChanged = false;
        public boolean cacheChanged = false;
        private boolean restartRequired = false;
        
        public Theme themeMode = Theme.defaultTheme;
        public ToolbarStyle toolbarStyle = null;
        
        public Builder() {
            // do nothing
        }
        
        public final RestartPropertyChecker build() {
            final RestartPropertyChecker checker = new RestartPropertyChecker();
            
            checker.themeMode         = themeMode;
            checker.toolbarStyle      = toolbarStyle;
            checker.fontChanged       = fontChanged;
            checker.darkModeChanged   = darkModeChanged;
            checker.languageChanged   = languageChanged;
            checker.layoutChanged     = layoutChanged;
            checker.colorChanged      = colorChanged;
            checker.navChanged        = navChanged;
            checker.toolbarChanged    = toolbarChanged;
            checker.bottomChanged     = bottomChanged;
            checker.cacheChanged      = cacheChanged;
            checker.restartRequired   = restartRequired;
            
            return checker;
        }
    }
}
