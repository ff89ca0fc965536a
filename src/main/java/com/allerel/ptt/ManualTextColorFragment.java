/*
 * Lets the user edit a themed ANSI palette, with one swatch per category: four list colors, five
 * push-line colors, eight normal colors and eight bold colors. onCreateView loads the current
 * palette, a clone of it and the theme defaults. It then wires each row so a tap opens the host
 * activity's picker and a long press restores that row's default, and wires four group rows that
 * restore a whole group at once. Every change goes through updateColor, which writes the working
 * palette, repaints the row through applyColor and clears a showcase fragment found by tag. The
 * picker reports back through colorPickerCallback, which depends on pickColor having set
 * selectedColorKey first, and onPause stores the working palette.
 */
package com.allerel.ptt;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.enums.Category;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.view.panel.TextColorPickerPanel;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;

/**
 * Relies on inherited members that are not declared in this class: initialize, fragmentManager,
 * themeSettings, ansiColorSet, serviceLocator and setupHint. ansiColorSet is the working palette
 * that every handler below reads and writes, and it is what onPause saves.
 */
public class ManualTextColorFragment extends BaseFragment {

    /**
     * Inflated layout, which is also the root ButterKnife binds the view fields against;
     * onCreateView returns it.
     */
    View rootView;
    /**
     * originalColorSet starts as a clone of the loaded palette. After that, applyColor sets each
     * category to the color it had just before its latest change, and pickColor hands that value
     * to the picker as the origin color. defaultColorSet holds the theme's default palette and is
     * only read, as the target of every reset.
     */
    private AnsiColorSetBean originalColorSet, defaultColorSet;
    /**
     * Category the picker was last opened for. pickColor sets it and colorPickerCallback reads it
     * later, so a picked color goes to whichever row was tapped most recently. It is null until
     * the first tap.
     */
    private Category selectedColorKey = null;

    /**
     * Fragment looked up by tag in onCreateView; when no fragment has that tag it stays null, and
     * updateColor skips clearing it.
     */
    private AnsiContentFragment colorChangeListener = null;

    /**
     * Factory that takes no arguments; all state is loaded in onCreateView instead.
     */
    public static ManualTextColorFragment newInstance() {
        return new ManualTextColorFragment();
    }

    /**
     * Hint area and its toggle button, handed to setupHint at the end of onCreateView.
     */
    @BindView(R.id.hintHolder) FrameLayout hintHolder;
    @BindView(R.id.hintButton) ImageView hintButton;

    /**
     * Each category uses three views: a FrameLayout swatch whose background is tinted, a TextView
     * drawn in the color, and a RelativeLayout row that receives taps and long presses. Each
     * ResetHolder row resets a whole group. These fields stay null until ButterKnife.bind runs in
     * onCreateView. This first group holds the list colors primary, secondary, desc and misc.
     */
    @BindView(R.id.settingsAnsiColorListResetHolder) RelativeLayout settingsAnsiColorListResetHolder;
    @BindView(R.id.settingsAnsiColorPrimary) FrameLayout settingsAnsiColorPrimary;
    @BindView(R.id.settingsAnsiColorPrimaryText) TextView settingsAnsiColorPrimaryText;
    @BindView(R.id.settingsAnsiColorPrimaryHolder) RelativeLayout settingsAnsiColorPrimaryHolder;
    @BindView(R.id.settingsAnsiColorSecondary) FrameLayout settingsAnsiColorSecondary;
    @BindView(R.id.settingsAnsiColorSecondaryText) TextView settingsAnsiColorSecondaryText;
    @BindView(R.id.settingsAnsiColorSecondaryHolder) RelativeLayout settingsAnsiColorSecondaryHolder;
    @BindView(R.id.settingsAnsiColorDesc) FrameLayout settingsAnsiColorDesc;
    @BindView(R.id.settingsAnsiColorDescText) TextView settingsAnsiColorDescText;
    @BindView(R.id.settingsAnsiColorDescHolder) RelativeLayout settingsAnsiColorDescHolder;
    @BindView(R.id.settingsAnsiColorMisc) FrameLayout settingsAnsiColorMisc;
    @BindView(R.id.settingsAnsiColorMiscText) TextView settingsAnsiColorMiscText;
    @BindView(R.id.settingsAnsiColorMiscHolder) RelativeLayout settingsAnsiColorMiscHolder;

    /**
     * Push-line group: a reset row plus the username, floor, date, IP and block categories,
     * handled by codes 104 to 108 in updateColor.
     */
    @BindView(R.id.settingsAnsiColorPushResetHolder) RelativeLayout settingsAnsiColorPushResetHolder;
    @BindView(R.id.settingsAnsiColorPushUsername) FrameLayout settingsAnsiColorPushUsername;
    @BindView(R.id.settingsAnsiColorPushUsernameText) TextView settingsAnsiColorPushUsernameText;
    @BindView(R.id.settingsAnsiColorPushUsernameHolder) RelativeLayout settingsAnsiColorPushUsernameHolder;
    @BindView(R.id.settingsAnsiColorPushFloor) FrameLayout settingsAnsiColorPushFloor;
    @BindView(R.id.settingsAnsiColorPushFloorText) TextView settingsAnsiColorPushFloorText;
    @BindView(R.id.settingsAnsiColorPushFloorHolder) RelativeLayout settingsAnsiColorPushFloorHolder;
    @BindView(R.id.settingsAnsiColorPushDate) FrameLayout settingsAnsiColorPushDate;
    @BindView(R.id.settingsAnsiColorPushDateText) TextView settingsAnsiColorPushDateText;
    @BindView(R.id.settingsAnsiColorPushDateHolder) RelativeLayout settingsAnsiColorPushDateHolder;
    @BindView(R.id.settingsAnsiColorPushIp) FrameLayout settingsAnsiColorPushIp;
    @BindView(R.id.settingsAnsiColorPushIpText) TextView settingsAnsiColorPushIpText;
    @BindView(R.id.settingsAnsiColorPushIpHolder) RelativeLayout settingsAnsiColorPushIpHolder;
    @BindView(R.id.settingsAnsiColorPushBlock) FrameLayout settingsAnsiColorPushBlock;
    @BindView(R.id.settingsAnsiColorPushBlockText) TextView settingsAnsiColorPushBlockText;
    @BindView(R.id.settingsAnsiColorPushBlockHolder) RelativeLayout settingsAnsiColorPushBlockHolder;

    /**
     * Normal color group: a reset row plus eight colors, handled by codes 0 to 7 in updateColor.
     */
    @BindView(R.id.settingsAnsiColorResetHolder) RelativeLayout settingsAnsiColorResetHolder;
    @BindView(R.id.settingsAnsiColorBlack) FrameLayout settingsAnsiColorBlack;
    @BindView(R.id.settingsAnsiColorBlackText) TextView settingsAnsiColorBlackText;
    @BindView(R.id.settingsAnsiColorBlackHolder) RelativeLayout settingsAnsiColorBlackHolder;
    @BindView(R.id.settingsAnsiColorRed) FrameLayout settingsAnsiColorRed;
    @BindView(R.id.settingsAnsiColorRedText) TextView settingsAnsiColorRedText;
    @BindView(R.id.settingsAnsiColorRedHolder) RelativeLayout settingsAnsiColorRedHolder;
    @BindView(R.id.settingsAnsiColorGreen) FrameLayout settingsAnsiColorGreen;
    @BindView(R.id.settingsAnsiColorGreenText) TextView settingsAnsiColorGreenText;
    @BindView(R.id.settingsAnsiColorGreenHolder) RelativeLayout settingsAnsiColorGreenHolder;
    @BindView(R.id.settingsAnsiColorYellow) FrameLayout settingsAnsiColorYellow;
    @BindView(R.id.settingsAnsiColorYellowText) TextView settingsAnsiColorYellowText;
    @BindView(R.id.settingsAnsiColorYellowHolder) RelativeLayout settingsAnsiColorYellowHolder;
    @BindView(R.id.settingsAnsiColorBlue) FrameLayout settingsAnsiColorBlue;
    @BindView(R.id.settingsAnsiColorBlueText) TextView settingsAnsiColorBlueText;
    @BindView(R.id.settingsAnsiColorBlueHolder) RelativeLayout settingsAnsiColorBlueHolder;
    @BindView(R.id.settingsAnsiColorMagenta) FrameLayout settingsAnsiColorMagenta;
    @BindView(R.id.settingsAnsiColorMagentaText) TextView settingsAnsiColorMagentaText;
    @BindView(R.id.settingsAnsiColorMagentaHolder) RelativeLayout settingsAnsiColorMagentaHolder;
    @BindView(R.id.settingsAnsiColorCyan) FrameLayout settingsAnsiColorCyan;
    @BindView(R.id.settingsAnsiColorCyanText) TextView settingsAnsiColorCyanText;
    @BindView(R.id.settingsAnsiColorCyanHolder) RelativeLayout settingsAnsiColorCyanHolder;
    @BindView(R.id.settingsAnsiColorWhite) FrameLayout settingsAnsiColorWhite;
    @BindView(R.id.settingsAnsiColorWhiteText) TextView settingsAnsiColorWhiteText;
    @BindView(R.id.settingsAnsiColorWhiteHolder) RelativeLayout settingsAnsiColorWhiteHolder;

    /**
     * Bold color group: a reset row plus eight bold colors, handled by codes 10 to 17 in
     * updateColor.
     */
    @BindView(R.id.settingsAnsiColorResetBoldHolder) RelativeLayout settingsAnsiColorResetBoldHolder;
    @BindView(R.id.settingsAnsiColorBlackBold) FrameLayout settingsAnsiColorBlackBold;
    @BindView(R.id.settingsAnsiColorBlackBoldText) TextView settingsAnsiColorBlackBoldText;
    @BindView(R.id.settingsAnsiColorBlackBoldHolder) RelativeLayout settingsAnsiColorBlackBoldHolder;
    @BindView(R.id.settingsAnsiColorRedBold) FrameLayout settingsAnsiColorRedBold;
    @BindView(R.id.settingsAnsiColorRedBoldText) TextView settingsAnsiColorRedBoldText;
    @BindView(R.id.settingsAnsiColorRedBoldHolder) RelativeLayout settingsAnsiColorRedBoldHolder;
    @BindView(R.id.settingsAnsiColorGreenBold) FrameLayout settingsAnsiColorGreenBold;
    @BindView(R.id.settingsAnsiColorGreenBoldText) TextView settingsAnsiColorGreenBoldText;
    @BindView(R.id.settingsAnsiColorGreenBoldHolder) RelativeLayout settingsAnsiColorGreenBoldHolder;
    @BindView(R.id.settingsAnsiColorYellowBold) FrameLayout settingsAnsiColorYellowBold;
    @BindView(R.id.settingsAnsiColorYellowBoldText) TextView settingsAnsiColorYellowBoldText;
    @BindView(R.id.settingsAnsiColorYellowBoldHolder) RelativeLayout settingsAnsiColorYellowBoldHolder;
    @BindView(R.id.settingsAnsiColorBlueBold) FrameLayout settingsAnsiColorBlueBold;
    @BindView(R.id.settingsAnsiColorBlueBoldText) TextView settingsAnsiColorBlueBoldText;
    @BindView(R.id.settingsAnsiColorBlueBoldHolder) RelativeLayout settingsAnsiColorBlueBoldHolder;
    @BindView(R.id.settingsAnsiColorMagentaBold) FrameLayout settingsAnsiColorMagentaBold;
    @BindView(R.id.settingsAnsiColorMagentaBoldText) TextView settingsAnsiColorMagentaBoldText;
    @BindView(R.id.settingsAnsiColorMagentaBoldHolder) RelativeLayout settingsAnsiColorMagentaBoldHolder;
    @BindView(R.id.settingsAnsiColorCyanBold) FrameLayout settingsAnsiColorCyanBold;
    @BindView(R.id.settingsAnsiColorCyanBoldText) TextView settingsAnsiColorCyanBoldText;
    @BindView(R.id.settingsAnsiColorCyanBoldHolder) RelativeLayout settingsAnsiColorCyanBoldHolder;
    @BindView(R.id.settingsAnsiColorWhiteBold) FrameLayout settingsAnsiColorWhiteBold;
    @BindView(R.id.settingsAnsiColorWhiteBoldText) TextView settingsAnsiColorWhiteBoldText;
    @BindView(R.id.settingsAnsiColorWhiteBoldHolder) RelativeLayout settingsAnsiColorWhiteBoldHolder;

    /**
     * Builds the screen in a fixed order. initialize runs first. Inflating and binding come next,
     * so the view fields exist before any listener or tint touches them. The palettes load before
     * the listeners are attached, since every handler reads ansiColorSet and defaultColorSet. The
     * initial colors are painted last, and the hint is set up after that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initialize(getActivity());
        // attachToRoot is false because the framework attaches the returned view to container
        // itself; container only supplies the layout parameters here.
        rootView = inflater.inflate(R.layout.fragment_manual_text_color, container, false);
        // Binding must come before everything below, because every listener and every tint uses a
        // bound field.
        ButterKnife.bind(this, rootView);

        // The cast requires any fragment under this tag to be an AnsiContentFragment. When no
        // fragment has the tag, findFragmentByTag returns null and colorChangeListener stays null.
        colorChangeListener = (AnsiContentFragment) fragmentManager.findFragmentByTag("ArticleContentShowcaseDataFragment");
        // themeSettings comes from the shared settings instance. It is used both to build the
        // defaults below and as the argument that onPause saves the palette with.
        themeSettings = PttSettings.getInstance().getThemeSettings();
        ansiColorSet = PttSettings.getInstance().getAnsiColorSet(getActivity());
        // originalColorSet starts as a clone of the palette just loaded, and applyColor updates it
        // one entry at a time afterwards.
        originalColorSet = ansiColorSet.clone();
        // The defaults depend on themeSettings, so themeSettings must be read before this line.
        defaultColorSet = AnsiColorSetBean.defaultBuild(themeSettings, getActivity());

        // Group reset for the four list colors. Each call passes the current color as the origin
        // and the default as the new color, so originalColorSet remembers what was shown before
        // the reset. Example: if primary is currently a custom color C, this tap sets
        // ansiColorSet's primary to the default and originalColorSet's primary to C. Because
        // updateColor runs once per category, the showcase is cleared four times.
        settingsAnsiColorListResetHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateColor(Category.PRIMARY, ansiColorSet.getPrimary(), defaultColorSet.getPrimary());
                updateColor(Category.SECONDARY, ansiColorSet.getSecondary(), defaultColorSet.getSecondary());
                updateColor(Category.DESC, ansiColorSet.getDesc(), defaultColorSet.getDesc());
                updateColor(Category.MISC, ansiColorSet.getMisc(), defaultColorSet.getMisc());
            }
        });
        // Group reset for the five push-line colors, following the same origin-then-default
        // pattern as the list reset above.
        settingsAnsiColorPushResetHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateColor(Category.PUSH_USERNAME, ansiColorSet.getPushUsername(), defaultColorSet.getPushUsername());
                updateColor(Category.PUSH_FLOOR, ansiColorSet.getPushFloor(), defaultColorSet.getPushFloor());
                updateColor(Category.PUSH_DATE, ansiColorSet.getPushDate(), defaultColorSet.getPushDate());
                updateColor(Category.PUSH_IP, ansiColorSet.getPushIp(), defaultColorSet.getPushIp());
                updateColor(Category.PUSH_BLOCK, ansiColorSet.getPushBlock(), defaultColorSet.getPushBlock());
            }
        });
        // Group reset for the eight normal colors, codes 0 to 7 in updateColor.
        settingsAnsiColorResetHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateColor(Category.BLACK, ansiColorSet.getBlack(), defaultColorSet.getBlack());
                updateColor(Category.RED, ansiColorSet.getRed(), defaultColorSet.getRed());
                updateColor(Category.GREEN, ansiColorSet.getGreen(), defaultColorSet.getGreen());
                updateColor(Category.YELLOW, ansiColorSet.getYellow(), defaultColorSet.getYellow());
                updateColor(Category.BLUE, ansiColorSet.getBlue(), defaultColorSet.getBlue());
                updateColor(Category.MAGENTA, ansiColorSet.getMagenta(), defaultColorSet.getMagenta());
                updateColor(Category.CYAN, ansiColorSet.getCyan(), defaultColorSet.getCyan());
                updateColor(Category.WHITE, ansiColorSet.getWhite(), defaultColorSet.getWhite());
            }
        });

        // Pattern repeated for every category below: a tap opens the picker through pickColor, and
        // a long press restores just that category to its default.
        settingsAnsiColorPrimaryHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.PRIMARY);
            }
        });
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // click that would open the picker after the reset.
        settingsAnsiColorPrimaryHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The origin is the color shown now and the new color is the theme default.
                // updateColor records the origin in originalColorSet, so a later pickColor passes
                // it to the picker as the origin color.
                updateColor(Category.PRIMARY, ansiColorSet.getPrimary(), defaultColorSet.getPrimary());
                return true;
            }
        });
        settingsAnsiColorSecondaryHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.SECONDARY);
            }
        });
        settingsAnsiColorSecondaryHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.SECONDARY, ansiColorSet.getSecondary(), defaultColorSet.getSecondary());
                return true;
            }
        });
        settingsAnsiColorDescHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.DESC);
            }
        });
        settingsAnsiColorDescHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.DESC, ansiColorSet.getDesc(), defaultColorSet.getDesc());
                return true;
            }
        });
        settingsAnsiColorMiscHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.MISC);
            }
        });
        settingsAnsiColorMiscHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.MISC, ansiColorSet.getMisc(), defaultColorSet.getMisc());
                return true;
            }
        });

        // Push-line rows use the same tap and long-press pattern as the list rows above.
        settingsAnsiColorPushUsernameHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.PUSH_USERNAME);
            }
        });
        settingsAnsiColorPushUsernameHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Resets only the push username color; the other push colors keep their current
                // values.
                updateColor(Category.PUSH_USERNAME, ansiColorSet.getPushUsername(), defaultColorSet.getPushUsername());
                return true;
            }
        });
        settingsAnsiColorPushFloorHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.PUSH_FLOOR);
            }
        });
        settingsAnsiColorPushFloorHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.PUSH_FLOOR, ansiColorSet.getPushFloor(), defaultColorSet.getPushFloor());
                return true;
            }
        });
        settingsAnsiColorPushDateHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.PUSH_DATE);
            }
        });
        settingsAnsiColorPushDateHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.PUSH_DATE, ansiColorSet.getPushDate(), defaultColorSet.getPushDate());
                return true;
            }
        });
        settingsAnsiColorPushIpHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.PUSH_IP);
            }
        });
        settingsAnsiColorPushIpHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.PUSH_IP, ansiColorSet.getPushIp(), defaultColorSet.getPushIp());
                return true;
            }
        });
        settingsAnsiColorPushBlockHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.PUSH_BLOCK);
            }
        });
        settingsAnsiColorPushBlockHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.PUSH_BLOCK, ansiColorSet.getPushBlock(), defaultColorSet.getPushBlock());
                return true;
            }
        });

        // Normal color rows, with the same tap-to-pick and long-press-to-reset pattern.
        settingsAnsiColorBlackHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.BLACK);
            }
        });
        settingsAnsiColorBlackHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on a normal color resets that one entry, while
                // settingsAnsiColorResetHolder resets all eight at once.
                updateColor(Category.BLACK, ansiColorSet.getBlack(), defaultColorSet.getBlack());
                return true;
            }
        });
        settingsAnsiColorRedHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.RED);
            }
        });
        settingsAnsiColorRedHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.RED, ansiColorSet.getRed(), defaultColorSet.getRed());
                return true;
            }
        });
        settingsAnsiColorGreenHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.GREEN);
            }
        });
        settingsAnsiColorGreenHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.GREEN, ansiColorSet.getGreen(), defaultColorSet.getGreen());
                return true;
            }
        });
        settingsAnsiColorYellowHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.YELLOW);
            }
        });
        settingsAnsiColorYellowHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.YELLOW, ansiColorSet.getYellow(), defaultColorSet.getYellow());
                return true;
            }
        });
        settingsAnsiColorBlueHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.BLUE);
            }
        });
        settingsAnsiColorBlueHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.BLUE, ansiColorSet.getBlue(), defaultColorSet.getBlue());
                return true;
            }
        });
        settingsAnsiColorMagentaHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.MAGENTA);
            }
        });
        settingsAnsiColorMagentaHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.MAGENTA, ansiColorSet.getMagenta(), defaultColorSet.getMagenta());
                return true;
            }
        });
        settingsAnsiColorCyanHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.CYAN);
            }
        });
        settingsAnsiColorCyanHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.CYAN, ansiColorSet.getCyan(), defaultColorSet.getCyan());
                return true;
            }
        });
        settingsAnsiColorWhiteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.WHITE);
            }
        });
        settingsAnsiColorWhiteHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.WHITE, ansiColorSet.getWhite(), defaultColorSet.getWhite());
                return true;
            }
        });

        // Group reset for the eight bold colors, codes 10 to 17 in updateColor.
        settingsAnsiColorResetBoldHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateColor(Category.BLACK_BOLD, ansiColorSet.getBlackBold(), defaultColorSet.getBlackBold());
                updateColor(Category.RED_BOLD, ansiColorSet.getRedBold(), defaultColorSet.getRedBold());
                updateColor(Category.GREEN_BOLD, ansiColorSet.getGreenBold(), defaultColorSet.getGreenBold());
                updateColor(Category.YELLOW_BOLD, ansiColorSet.getYellowBold(), defaultColorSet.getYellowBold());
                updateColor(Category.BLUE_BOLD, ansiColorSet.getBlueBold(), defaultColorSet.getBlueBold());
                updateColor(Category.MAGENTA_BOLD, ansiColorSet.getMagentaBold(), defaultColorSet.getMagentaBold());
                updateColor(Category.CYAN_BOLD, ansiColorSet.getCyanBold(), defaultColorSet.getCyanBold());
                updateColor(Category.WHITE_BOLD, ansiColorSet.getWhiteBold(), defaultColorSet.getWhiteBold());
            }
        });
        // Bold color rows use the same pattern as the normal colors above.
        settingsAnsiColorBlackBoldHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.BLACK_BOLD);
            }
        });
        settingsAnsiColorBlackBoldHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Bold defaults come from defaultColorSet's bold entries, which are separate from
                // the normal entries.
                updateColor(Category.BLACK_BOLD, ansiColorSet.getBlackBold(), defaultColorSet.getBlackBold());
                return true;
            }
        });
        settingsAnsiColorRedBoldHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.RED_BOLD);
            }
        });
        settingsAnsiColorRedBoldHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.RED_BOLD, ansiColorSet.getRedBold(), defaultColorSet.getRedBold());
                return true;
            }
        });
        settingsAnsiColorGreenBoldHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.GREEN_BOLD);
            }
        });
        settingsAnsiColorGreenBoldHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.GREEN_BOLD, ansiColorSet.getGreenBold(), defaultColorSet.getGreenBold());
                return true;
            }
        });
        settingsAnsiColorYellowBoldHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.YELLOW_BOLD);
            }
        });
        settingsAnsiColorYellowBoldHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.YELLOW_BOLD, ansiColorSet.getYellowBold(), defaultColorSet.getYellowBold());
                return true;
            }
        });
        settingsAnsiColorBlueBoldHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.BLUE_BOLD);
            }
        });
        settingsAnsiColorBlueBoldHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.BLUE_BOLD, ansiColorSet.getBlueBold(), defaultColorSet.getBlueBold());
                return true;
            }
        });
        settingsAnsiColorMagentaBoldHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.MAGENTA_BOLD);
            }
        });
        settingsAnsiColorMagentaBoldHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.MAGENTA_BOLD, ansiColorSet.getMagentaBold(), defaultColorSet.getMagentaBold());
                return true;
            }
        });
        settingsAnsiColorCyanBoldHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.CYAN_BOLD);
            }
        });
        settingsAnsiColorCyanBoldHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.CYAN_BOLD, ansiColorSet.getCyanBold(), defaultColorSet.getCyanBold());
                return true;
            }
        });
        settingsAnsiColorWhiteBoldHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(Category.WHITE_BOLD);
            }
        });
        settingsAnsiColorWhiteBoldHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updateColor(Category.WHITE_BOLD, ansiColorSet.getWhiteBold(), defaultColorSet.getWhiteBold());
                return true;
            }
        });

        // Initial paint from the loaded palette: each label takes its color as text color and each
        // swatch background is tinted. This mirrors what applyColor does but leaves the palettes
        // untouched. A new category therefore needs a line here, a case in updateColor, a row
        // listener and bound views.
        settingsAnsiColorPrimaryText.setTextColor(ansiColorSet.getPrimary());
        settingsAnsiColorSecondaryText.setTextColor(ansiColorSet.getSecondary());
        settingsAnsiColorDescText.setTextColor(ansiColorSet.getDesc());
        settingsAnsiColorMiscText.setTextColor(ansiColorSet.getMisc());
        // MULTIPLY multiplies each background channel by the color channel divided by 255. A white
        // pixel therefore becomes exactly the color, and a darker pixel becomes a darker shade:
        // channel 255 with color channel 128 gives 128, and channel 128 with 128 gives about 64.
        // getBackground must return a drawable, so each swatch needs a background in the layout.
        settingsAnsiColorPrimary.getBackground().setColorFilter(ansiColorSet.getPrimary(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorSecondary.getBackground().setColorFilter(ansiColorSet.getSecondary(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorDesc.getBackground().setColorFilter(ansiColorSet.getDesc(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorMisc.getBackground().setColorFilter(ansiColorSet.getMisc(), PorterDuff.Mode.MULTIPLY);

        settingsAnsiColorPushUsernameText.setTextColor(ansiColorSet.getPushUsername());
        settingsAnsiColorPushUsername.getBackground().setColorFilter(ansiColorSet.getPushUsername(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorPushFloorText.setTextColor(ansiColorSet.getPushFloor());
        settingsAnsiColorPushFloor.getBackground().setColorFilter(ansiColorSet.getPushFloor(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorPushDateText.setTextColor(ansiColorSet.getPushDate());
        settingsAnsiColorPushDate.getBackground().setColorFilter(ansiColorSet.getPushDate(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorPushIpText.setTextColor(ansiColorSet.getPushIp());
        settingsAnsiColorPushIp.getBackground().setColorFilter(ansiColorSet.getPushIp(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorPushBlockText.setTextColor(ansiColorSet.getPushBlock());
        settingsAnsiColorPushBlock.getBackground().setColorFilter(ansiColorSet.getPushBlock(), PorterDuff.Mode.MULTIPLY);

        settingsAnsiColorBlackText.setTextColor(ansiColorSet.getBlack());
        settingsAnsiColorRedText.setTextColor(ansiColorSet.getRed());
        settingsAnsiColorGreenText.setTextColor(ansiColorSet.getGreen());
        settingsAnsiColorYellowText.setTextColor(ansiColorSet.getYellow());
        settingsAnsiColorBlueText.setTextColor(ansiColorSet.getBlue());
        settingsAnsiColorMagentaText.setTextColor(ansiColorSet.getMagenta());
        settingsAnsiColorCyanText.setTextColor(ansiColorSet.getCyan());
        settingsAnsiColorWhiteText.setTextColor(ansiColorSet.getWhite());
        settingsAnsiColorBlack.getBackground().setColorFilter(ansiColorSet.getBlack(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorRed.getBackground().setColorFilter(ansiColorSet.getRed(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorGreen.getBackground().setColorFilter(ansiColorSet.getGreen(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorYellow.getBackground().setColorFilter(ansiColorSet.getYellow(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorBlue.getBackground().setColorFilter(ansiColorSet.getBlue(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorMagenta.getBackground().setColorFilter(ansiColorSet.getMagenta(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorCyan.getBackground().setColorFilter(ansiColorSet.getCyan(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorWhite.getBackground().setColorFilter(ansiColorSet.getWhite(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorBlackBoldText.setTextColor(ansiColorSet.getBlackBold());
        settingsAnsiColorRedBoldText.setTextColor(ansiColorSet.getRedBold());
        settingsAnsiColorGreenBoldText.setTextColor(ansiColorSet.getGreenBold());
        settingsAnsiColorYellowBoldText.setTextColor(ansiColorSet.getYellowBold());
        settingsAnsiColorBlueBoldText.setTextColor(ansiColorSet.getBlueBold());
        settingsAnsiColorMagentaBoldText.setTextColor(ansiColorSet.getMagentaBold());
        settingsAnsiColorCyanBoldText.setTextColor(ansiColorSet.getCyanBold());
        settingsAnsiColorWhiteBoldText.setTextColor(ansiColorSet.getWhiteBold());
        settingsAnsiColorBlackBold.getBackground().setColorFilter(ansiColorSet.getBlackBold(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorRedBold.getBackground().setColorFilter(ansiColorSet.getRedBold(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorGreenBold.getBackground().setColorFilter(ansiColorSet.getGreenBold(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorYellowBold.getBackground().setColorFilter(ansiColorSet.getYellowBold(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorBlueBold.getBackground().setColorFilter(ansiColorSet.getBlueBold(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorMagentaBold.getBackground().setColorFilter(ansiColorSet.getMagentaBold(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorCyanBold.getBackground().setColorFilter(ansiColorSet.getCyanBold(), PorterDuff.Mode.MULTIPLY);
        settingsAnsiColorWhiteBold.getBackground().setColorFilter(ansiColorSet.getWhiteBold(), PorterDuff.Mode.MULTIPLY);

        // Runs after the views are bound and painted, and passes savedInstanceState through
        // unchanged.
        super.setupHint(hintHolder, hintButton, savedInstanceState);

        return rootView;
    }

    /**
     * Saves the working palette every time the fragment pauses, so edits are stored without a
     * separate save action. super.onPause runs before the save.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Passes the themeSettings loaded in onCreateView alongside the palette.
            serviceLocator.getUserPreferenceService().setAnsiColorSet(themeSettings, ansiColorSet);
        } catch (SQLException|UnsupportedEncodingException e) {
            // A SQLException or UnsupportedEncodingException is logged and not rethrown. The pause
            // still completes, and the edits remain in ansiColorSet but are not stored.
            Logger.error(e, "Update ansiColorSet failed");
        }
    }

    /**
     * Common tail of every updateColor case. It records originColor in originalColorSet and
     * newColor in ansiColorSet under key, then repaints the given label and swatch. Every caller
     * in this class passes the color shown before the change as originColor, so originalColorSet
     * keeps one step of history per category.
     */
    private void applyColor(TextView textView, FrameLayout backgroundView, Category key, int originColor, int newColor) {
        originalColorSet.setColor(key, originColor);
        ansiColorSet.setColor(key, newColor);
        textView.setTextColor(newColor);
        // Uses the same MULTIPLY tint as the initial paint in onCreateView, so a changed swatch
        // looks consistent with the unchanged ones.
        backgroundView.getBackground().setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Single entry point for changing one category; group resets, long presses and the picker
     * callback all reach it. The switch maps the category's numeric code to its typed setter and
     * its pair of views, then applyColor writes both palettes and repaints. Example: a long press
     * on Red arrives with the current red as origin and the default red as new. It lands in the
     * case for the Red views, 1: setRed stores the default, originalColorSet keeps the old red,
     * and the Red label and swatch are repainted.
     */
    private void updateColor(Category key, int originColor, int newColor) {
        // codes: 0-7 normal colors, 10-17 bold colors, 100-108 list and push colors
        switch (key.getCode()) {
            case 100:
                ansiColorSet.setPrimary(newColor);
                applyColor(settingsAnsiColorPrimaryText, settingsAnsiColorPrimary, key, originColor, newColor);
                break;
            case 101:
                ansiColorSet.setSecondary(newColor);
                applyColor(settingsAnsiColorSecondaryText, settingsAnsiColorSecondary, key, originColor, newColor);
                break;
            case 102:
                ansiColorSet.setDesc(newColor);
                applyColor(settingsAnsiColorDescText, settingsAnsiColorDesc, key, originColor, newColor);
                break;
            case 103:
                ansiColorSet.setMisc(newColor);
                applyColor(settingsAnsiColorMiscText, settingsAnsiColorMisc, key, originColor, newColor);
                break;
            case 104:
                ansiColorSet.setPushUsername(newColor);
                applyColor(settingsAnsiColorPushUsernameText, settingsAnsiColorPushUsername, key, originColor, newColor);
                break;
            case 105:
                ansiColorSet.setPushFloor(newColor);
                applyColor(settingsAnsiColorPushFloorText, settingsAnsiColorPushFloor, key, originColor, newColor);
                break;
            case 106:
                ansiColorSet.setPushDate(newColor);
                applyColor(settingsAnsiColorPushDateText, settingsAnsiColorPushDate, key, originColor, newColor);
                break;
            case 107:
                ansiColorSet.setPushIp(newColor);
                applyColor(settingsAnsiColorPushIpText, settingsAnsiColorPushIp, key, originColor, newColor);
                break;
            case 108:
                ansiColorSet.setPushBlock(newColor);
                applyColor(settingsAnsiColorPushBlockText, settingsAnsiColorPushBlock, key, originColor, newColor);
                break;
            case 0:
                ansiColorSet.setBlack(newColor);
                applyColor(settingsAnsiColorBlackText, settingsAnsiColorBlack, key, originColor, newColor);
                break;
            case 1:
                ansiColorSet.setRed(newColor);
                applyColor(settingsAnsiColorRedText, settingsAnsiColorRed, key, originColor, newColor);
                break;
            case 2:
                ansiColorSet.setGreen(newColor);
                applyColor(settingsAnsiColorGreenText, settingsAnsiColorGreen, key, originColor, newColor);
                break;
            case 3:
                ansiColorSet.setYellow(newColor);
                applyColor(settingsAnsiColorYellowText, settingsAnsiColorYellow, key, originColor, newColor);
                break;
            case 4:
                ansiColorSet.setBlue(newColor);
                applyColor(settingsAnsiColorBlueText, settingsAnsiColorBlue, key, originColor, newColor);
                break;
            case 5:
                ansiColorSet.setMagenta(newColor);
                applyColor(settingsAnsiColorMagentaText, settingsAnsiColorMagenta, key, originColor, newColor);
                break;
            case 6:
                ansiColorSet.setCyan(newColor);
                applyColor(settingsAnsiColorCyanText, settingsAnsiColorCyan, key, originColor, newColor);
                break;
            case 7:
                ansiColorSet.setWhite(newColor);
                applyColor(settingsAnsiColorWhiteText, settingsAnsiColorWhite, key, originColor, newColor);
                break;
            case 10:
                ansiColorSet.setBlackBold(newColor);
                applyColor(settingsAnsiColorBlackBoldText, settingsAnsiColorBlackBold, key, originColor, newColor);
                break;
            case 11:
                ansiColorSet.setRedBold(newColor);
                applyColor(settingsAnsiColorRedBoldText, settingsAnsiColorRedBold, key, originColor, newColor);
                break;
            case 12:
                ansiColorSet.setGreenBold(newColor);
                applyColor(settingsAnsiColorGreenBoldText, settingsAnsiColorGreenBold, key, originColor, newColor);
                break;
            case 13:
                ansiColorSet.setYellowBold(newColor);
                applyColor(settingsAnsiColorYellowBoldText, settingsAnsiColorYellowBold, key, originColor, newColor);
                break;
            case 14:
                ansiColorSet.setBlueBold(newColor);
                applyColor(settingsAnsiColorBlueBoldText, settingsAnsiColorBlueBold, key, originColor, newColor);
                break;
            case 15:
                ansiColorSet.setMagentaBold(newColor);
                applyColor(settingsAnsiColorMagentaBoldText, settingsAnsiColorMagentaBold, key, originColor, newColor);
                break;
            case 16:
                ansiColorSet.setCyanBold(newColor);
                applyColor(settingsAnsiColorCyanBoldText, settingsAnsiColorCyanBold, key, originColor, newColor);
                break;
            case 17:
                ansiColorSet.setWhiteBold(newColor);
                applyColor(settingsAnsiColorWhiteBoldText, settingsAnsiColorWhiteBold, key, originColor, newColor);
                break;
            // A code outside the listed values changes no palette entry and no view, but still
            // reaches the showcase clear below.
            default:
                break;
        }
        // Runs after every call, including calls with unknown codes, so the showcase fragment
        // found in onCreateView drops its contents after each color change. When that fragment was
        // not found, this step is skipped.
        if (colorChangeListener != null) {
            colorChangeListener.clearContents();
        }
    }

    /**
     * Opens the picker for one category, and requires the host activity to be a ManualActivity for
     * the cast to succeed. The key is stored in selectedColorKey before the call because the
     * callback receives only a color. The picker gets the category's previous color from
     * originalColorSet, its current color from ansiColorSet, and the callback to report the
     * choice.
     */
    private void pickColor(Category key) {
        selectedColorKey = key;
        ((ManualActivity) getActivity()).applyTextColor(originalColorSet.getColor(selectedColorKey), ansiColorSet.getColor(selectedColorKey), colorPickerCallback);
    }

    /**
     * Created together with the fragment instance and passed on every pickColor call. It holds the
     * fragment through a WeakReference, so a pick that arrives after the fragment has been
     * collected is dropped.
     */
    private TextColorPickerPanel.ColorPickedCallback colorPickerCallback = new TextColorPickerPanel.ColorPickedCallback() {
        // Initialized along with the field when the fragment is constructed, so it refers to this
        // same fragment for the fragment's whole life.
        private WeakReference<ManualTextColorFragment> fragmentRef = new WeakReference<>(ManualTextColorFragment.this);

        @Override
        public void onColorPicked(int newColor) {
            // get returns null once the fragment has been collected, and the early return then
            // skips the update.
            final ManualTextColorFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }

            // The key and the current color are read from the enclosing fragment at the moment of
            // the pick, so the current color becomes the origin that applyColor records. Example:
            // with Blue currently 0xFF0000AA and 0xFF0000FF picked, ansiColorSet's Blue becomes
            // 0xFF0000FF and originalColorSet's Blue becomes 0xFF0000AA.
            fragment.updateColor(selectedColorKey, ansiColorSet.getColor(selectedColorKey), newColor);
        }
    };
}
