/*
 * Shows a dialog grid of colour cells where the user marks one foreground and one background
 * colour, then reports the choice through a callback. create inflates and binds the layout once
 * per attach, and applyTheme wires click handlers to each cell that getColorCell maps from a
 * Category code. Taps go through setForegroundColor and setBackgroundColor, which move a marker
 * (the cell's first child view) from the old cell to the new one and remember the current
 * Category. saveState, restore and restoreSelection carry the choice, the two selection ints and
 * the default flag across recreation through a TextColorPanelBean.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bundle.TextColorPanelBean;
import com.allerel.ptt.model.enums.Category;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

import java.util.List;

public class TextColorPanel extends AbstractDialogPanel {

    @BindView(R.id.textColorDefaultButton)      TextView textColorDefaultButton;
    @BindView(R.id.textColorOKButton)           TextView textColorOKButton;

    @BindView(R.id.ansiColorForegroundBlack)        FrameLayout ansiColorForegroundBlack;
    @BindView(R.id.ansiColorForegroundGreen)        FrameLayout ansiColorForegroundGreen;
    @BindView(R.id.ansiColorForegroundBlue)         FrameLayout ansiColorForegroundBlue;
    @BindView(R.id.ansiColorForegroundCyan)         FrameLayout ansiColorForegroundCyan;
    @BindView(R.id.ansiColorForegroundRed)          FrameLayout ansiColorForegroundRed;
    @BindView(R.id.ansiColorForegroundYellow)       FrameLayout ansiColorForegroundYellow;
    @BindView(R.id.ansiColorForegroundMagenta)      FrameLayout ansiColorForegroundMagenta;
    @BindView(R.id.ansiColorForegroundWhite)        FrameLayout ansiColorForegroundWhite;
    @BindView(R.id.ansiColorForegroundBlackBold)    FrameLayout ansiColorForegroundBlackBold;
    @BindView(R.id.ansiColorForegroundGreenBold)    FrameLayout ansiColorForegroundGreenBold;
    @BindView(R.id.ansiColorForegroundBlueBold)     FrameLayout ansiColorForegroundBlueBold;
    @BindView(R.id.ansiColorForegroundCyanBold)     FrameLayout ansiColorForegroundCyanBold;
    @BindView(R.id.ansiColorForegroundRedBold)      FrameLayout ansiColorForegroundRedBold;
    @BindView(R.id.ansiColorForegroundYellowBold)   FrameLayout ansiColorForegroundYellowBold;
    @BindView(R.id.ansiColorForegroundMagentaBold)  FrameLayout ansiColorForegroundMagentaBold;
    @BindView(R.id.ansiColorForegroundWhiteBold)    FrameLayout ansiColorForegroundWhiteBold;

    @BindView(R.id.ansiColorBackgroundBlack)        FrameLayout ansiColorBackgroundBlack;
    @BindView(R.id.ansiColorBackgroundGreen)        FrameLayout ansiColorBackgroundGreen;
    @BindView(R.id.ansiColorBackgroundBlue)         FrameLayout ansiColorBackgroundBlue;
    @BindView(R.id.ansiColorBackgroundCyan)         FrameLayout ansiColorBackgroundCyan;
    @BindView(R.id.ansiColorBackgroundRed)          FrameLayout ansiColorBackgroundRed;
    @BindView(R.id.ansiColorBackgroundYellow)       FrameLayout ansiColorBackgroundYellow;
    @BindView(R.id.ansiColorBackgroundMagenta)      FrameLayout ansiColorBackgroundMagenta;
    @BindView(R.id.ansiColorBackgroundWhite)        FrameLayout ansiColorBackgroundWhite;

    /**
     * Does nothing while the panel is attached and not dismissed, so repeated calls keep the
     * existing views and listeners; otherwise the layout is inflated, bound and themed, and only
     * then is attached set.
     */
    public static void create(Theme theme, TextColorPanel textColorPanel, Context context, ViewGroup parentLayout, AnsiColorSetBean ansiColors, TextColorCallback callback) {
        if (!textColorPanel.attached || textColorPanel.dismissed) {
            final View alertDialogView = inflateLayout(context, parentLayout, R.layout.text_color_panel);
            ButterKnife.bind(textColorPanel, alertDialogView);
            textColorPanel.view = alertDialogView;
            textColorPanel.context = context;
            textColorPanel.callback = callback;
            textColorPanel.colors = ansiColors;
            // Must come after ButterKnife.bind and the field assignments, because applyTheme and
            // the listeners it installs read the bound cells, colors and callback.
            textColorPanel.applyTheme(theme);
            textColorPanel.attached = true;
        }
    }

    @Override public final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        final List<Category> categories;
        // If the category list cannot be read, the user gets a throttled short toast, the error is
        // logged, and the method returns before any cell or button listener is set.
        try {
            categories = Category.getAll();
        } catch (IllegalAccessException e) {
            if (ToastThrottle.tryAcquire("PostArticleActivity.initializeTextColorPanel.failed"))
                Toast.makeText(context, "\u5931\u6557~", Toast.LENGTH_SHORT).show();
            timber.log.Timber.e(e, "TextColorPanel initialize failed.");
            return;
        }

        // Long-pressing any foreground cell resets the foreground to the default category; the
        // background listener below does the same for the background.
        final View.OnLongClickListener setForegroundDefaultListener = new View.OnLongClickListener() {
            @Override public boolean onLongClick(final View v) {
                setForegroundColor(Category.DEFAULT_FOREGROUND);
                return true;
            }
        };

        final View.OnLongClickListener setBackgroundDefaultListener = new View.OnLongClickListener() {
            @Override public boolean onLongClick(final View v) {
                setBackgroundColor(Category.DEFAULT_BACKGROUND);
                return true;
            }
        };

        for (Category category : categories ) {
            // Only codes 0 to 7 and 10 to 17 get a cell; any other code is skipped. For example,
            // code 3 binds both its foreground and background cells, while code 13 binds its
            // foreground cell alone.
            switch (category.getCode()) {
                // Normal colours have a foreground and a background cell
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    bindColorCell(category, true, setForegroundDefaultListener);
                    bindColorCell(category, false, setBackgroundDefaultListener);
                    break;

                // Bold colours have a foreground cell only
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    bindColorCell(category, true, setForegroundDefaultListener);
                    break;

                default:
                    break;
            }
        }

        // OK closes the panel, clears the default flag, reports the current colours and selection
        // ints, then zeroes the selections; the report has to come before resetSelection or the
        // callback would receive zeros.
        textColorOKButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
                isDefault = false;
                callback.onSelectionChanged(foregroundColor, backgroundColor, foregroundSelection, backgroundSelection);
                callback.onApply();
                resetSelection();
            }
        });

        // Default closes the panel and switches both colours to the default categories, which sets
        // isDefault, before reporting them the same way OK does.
        textColorDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
                useDefaultColors();
                callback.onSelectionChanged(foregroundColor, backgroundColor, foregroundSelection, backgroundSelection);
                callback.onApplyDefault();
                resetSelection();
            }
        });
    }

    /**
     * Consumes the back press only while the panel is attached and showing, dismissing it;
     * otherwise returns false so the caller handles it.
     */
    @Override
    public final boolean handleBack() {
        if (attached && shown) {
            super.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Writes the state into the bean's fields as follows: italic holds whether the panel was
     * showing, fontSize and lineHeight hold the foreground and background selection ints, and
     * wrapText holds isDefault. When the panel is not showing, only italic is written, as false,
     * and the other fields keep what they held.
     */
    public final void saveState(TextColorPanelBean state) {
        if (attached && shown) {
            state.italic = shown;
            state.fontSize = foregroundSelection;
            state.lineHeight = backgroundSelection;
            state.foregroundColor = foregroundColor;
            state.backgroundColor = backgroundColor;
            state.wrapText = isDefault;
        } else {
            state.italic = false;
        }
    }

    /**
     * Rebuilds the panel only if saveState recorded it as showing. create is a no-op while the
     * panel is still attached and not dismissed, so in that case the stored values are applied to
     * the existing views.
     */
    public final void restore(Theme theme, TextColorPanelBean state, Context context, ViewGroup parentLayout, AnsiColorSetBean ansiColors, TextColorCallback callback) {
        if (!state.italic) return;
        create(
            theme,
            this,
            context,
            parentLayout,
            ansiColors,
            callback
        );
        shown = true;

        foregroundSelection = state.fontSize;
        backgroundSelection = state.lineHeight;
        isDefault = state.wrapText;
        // These calls move the markers from the colours the panel already holds to the saved ones;
        // a saved colour with the same code as the current one changes nothing.
        setForegroundColor(state.foregroundColor);
        setBackgroundColor(state.backgroundColor);
        show();
    }

    /**
     * Tints the cell's background drawable with this category's palette colour using MULTIPLY, and
     * makes a tap select the category for the given side. A category without a cell is ignored.
     */
    private void bindColorCell(final Category category, boolean isForeground, View.OnLongClickListener onLongClickListener) {
        final FrameLayout cellFrame = getColorCell(category, isForeground);
        if (cellFrame == null) return;
        cellFrame.getBackground().setColorFilter(colors.getColor(category), PorterDuff.Mode.MULTIPLY);
        if (isForeground) {
            cellFrame.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    setForegroundColor(category);
                }
            });
        } else {
            cellFrame.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    setBackgroundColor(category);
                }
            });
        }
        cellFrame.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Palette that supplies the tint for each cell; set by create.
     */
    private AnsiColorSetBean colors;

    /**
     * The currently marked colours: null until first set, and nulled again by restoreSelection.
     */
    private Category foregroundColor;
    private Category backgroundColor;
    /**
     * Selection ints passed through to the callback and the saved state; OK and Default reset them
     * to 0.
     */
    private int foregroundSelection;
    private int backgroundSelection;
    private TextColorCallback callback;
    /**
     * True after useDefaultColors and false after OK; saved in wrapText so that restoreSelection
     * can reapply the defaults.
     */
    private boolean isDefault = false;

    /**
     * The category must be non-null. Choosing the code already marked returns early, so the marker
     * is not hidden and shown again. For example, with code 1 marked, choosing code 4 hides the
     * marker on the red cell, shows it on the blue cell and stores code 4.
     */
    public final void setForegroundColor(Category category) {
        if (foregroundColor != null && category.getCode() == foregroundColor.getCode())
            return;
        updateForeground(category, foregroundColor);
        foregroundColor = category;
    }

    public final void setBackgroundColor(Category category) {
        if (backgroundColor != null && category.getCode() == backgroundColor.getCode())
            return;
        updateBackground(category, backgroundColor);
        backgroundColor = category;
    }

    /**
     * isDefault is set after the colour calls, so it ends true even when the defaults were already
     * marked and both calls returned early.
     */
    public final void useDefaultColors() {
        setForegroundColor(Category.DEFAULT_FOREGROUND);
        setBackgroundColor(Category.DEFAULT_BACKGROUND);
        isDefault = true;
    }

    private void updateForeground(Category updated, Category current) {
        if (current != null)
            setCellVisible(current, true, false);
        setCellVisible(updated, true, true);
    }

    private void updateBackground(Category updated, Category current) {
        if (current != null)
            setCellVisible(current, false, false);
        setCellVisible(updated, false, true);
    }

    /**
     * Toggles the marker, which is the cell's first child view. Code 9 returns early because
     * getColorCell has no cell for it.
     */
    private void setCellVisible(Category category, boolean isForeground, boolean visible) {
        // Code 9 has no colour cell
        if (category.getCode() == 9)
            return;
        final FrameLayout cell = getColorCell(category, isForeground);
        cell.getChildAt(0).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a category code to its cell. Codes 0 to 7 pick the foreground or background cell by
     * isForeground, codes 10 to 17 give a bold foreground cell whatever isForeground is, and any
     * other code gives null. For example, code 4 with isForeground false gives
     * ansiColorBackgroundBlue.
     */
    private FrameLayout getColorCell(Category category, boolean isForeground) {
        FrameLayout cell = null;
        switch (category.getCode()) {
            case 0:
                if (isForeground)
                    cell = ansiColorForegroundBlack;
                else
                    cell = ansiColorBackgroundBlack;
                break;
            case 1:
                if (isForeground)
                    cell = ansiColorForegroundRed;
                else
                    cell = ansiColorBackgroundRed;
                break;
            case 2:
                if (isForeground)
                    cell = ansiColorForegroundGreen;
                else
                    cell = ansiColorBackgroundGreen;
                break;
            case 3:
                if (isForeground)
                    cell = ansiColorForegroundYellow;
                else
                    cell = ansiColorBackgroundYellow;
                break;
            case 4:
                if (isForeground)
                    cell = ansiColorForegroundBlue;
                else
                    cell = ansiColorBackgroundBlue;
                break;
            case 5:
                if (isForeground)
                    cell = ansiColorForegroundMagenta;
                else
                    cell = ansiColorBackgroundMagenta;
                break;
            case 6:
                if (isForeground)
                    cell = ansiColorForegroundCyan;
                else
                    cell = ansiColorBackgroundCyan;
                break;
            case 7:
                if (isForeground)
                    cell = ansiColorForegroundWhite;
                else
                    cell = ansiColorBackgroundWhite;
                break;

            case 10:
                cell = ansiColorForegroundBlackBold;
                break;
            case 11:
                cell = ansiColorForegroundRedBold;
                break;
            case 12:
                cell = ansiColorForegroundGreenBold;
                break;
            case 13:
                cell = ansiColorForegroundYellowBold;
                break;
            case 14:
                cell = ansiColorForegroundBlueBold;
                break;
            case 15:
                cell = ansiColorForegroundMagentaBold;
                break;
            case 16:
                cell = ansiColorForegroundCyanBold;
                break;
            case 17:
                cell = ansiColorForegroundWhiteBold;
                break;

            case 9:
            default:
                break;
        }
        return cell;
    }

    @Override public final boolean isShown() {
        return this.shown;
    }

    /**
     * Zeroes both selection ints; runs after each OK or Default report.
     */
    public final void resetSelection() {
        this.foregroundSelection = this.backgroundSelection = 0;
    }

    /**
     * Hides the markers of the current colours and nulls both fields first. This way the set calls
     * that follow cannot return early on an equal code and do not try to hide an old marker a
     * second time. It then marks either the default colours or the colours saved in prevState, and
     * shows the panel.
     */
    public final void restoreSelection(
        TextColorPanelBean prevState,
        int foregroundSelection, int backgroundSelection
    ) {
        this.foregroundSelection = foregroundSelection;
        this.backgroundSelection = backgroundSelection;
        if (this.foregroundColor != null)
            setCellVisible(this.foregroundColor, true, false);
        if (this.backgroundColor != null)
            setCellVisible(this.backgroundColor, false, false);
        this.foregroundColor = this.backgroundColor = null;
        if (prevState.wrapText)
            useDefaultColors();
        else {
            setForegroundColor(prevState.foregroundColor);
            setBackgroundColor(prevState.backgroundColor);
        }
        show();
    }

    /**
     * Receives the chosen colours and the two selection ints, followed by onApply after OK or by
     * onApplyDefault after Default.
     */
    public interface TextColorCallback {
        void onSelectionChanged(Category foregroundColor, Category backgroundColor, int fontSize, int lineHeight);
        void onApply();
        void onApplyDefault();
    }
}
