/*
 * Lets the user reorder favorite boards by a typed target position, by name or by category, and
 * passes the choice to a BoardOrderingListener. attach inflates and binds the layout, and
 * applyTheme wires the controls. showCategory then records a category, resets the form to position
 * mode and opens the dialog. OK calls setProcessing(true) before calling the listener, and the
 * dialog stays busy with all controls disabled until setProcessing(false) or dismiss runs. The
 * three radio buttons share one listener that keeps them exclusive and shows or hides the
 * keyboard. saveState and restoreState encode the form in a BoardOrderingPanelBean.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.BoardOrderingPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog that reorders favorite boards by a typed position, by name or by category. The inherited
 * busy field holds the processing flag, and while it is set, every control is disabled.
 */
public class BoardOrderingPanel extends AbstractDialogPanel {
    /**
     * Category handed to onSortByPosition. It is set by showCategory or restoreState and stays
     * empty until then.
     */
    private String category = "";
    private BoardOrderingListener listener;

    @BindView(R.id.status) TextView status;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.positionOrderingRadioButton) RadioButton positionOrderingRadioButton;
    @BindView(R.id.nameOrderingRadioButton) RadioButton nameOrderingRadioButton;
    @BindView(R.id.cateOrderingRadioButton) RadioButton cateOrderingRadioButton;
    @BindView(R.id.orderingNumber) EditText orderingNumber;
    @BindView(R.id.cancelButton) TextView cancelButton;
    @BindView(R.id.okButton) TextView okButton;

    public static void attach(
            Theme presenter, BoardOrderingPanel panel, Context context, ViewGroup root, BoardOrderingListener listener) {
        // Same guard as BoardOptionsPanel.attach: skipped while live, rebuilt after a dismiss.
        if (panel.attached && !panel.dismissed) return;
        View view = inflateLayout(context, root, R.layout.board_ordering_panel);
        ButterKnife.bind(panel, view);
        panel.view = view;
        panel.context = context;
        panel.listener = listener;
        panel.applyTheme(presenter);

        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme presenter) {
        super.applyTheme(presenter);

        // Android's own saving of the field text is turned off. The text is carried in saveState's
        // secondaryKey instead and written back in restoreState.
        orderingNumber.setSaveEnabled(false);

        // Each check change goes through checkChangeListener, which unchecks the other two buttons
        // itself.
        positionOrderingRadioButton.setOnCheckedChangeListener(checkChangeListener);
        nameOrderingRadioButton.setOnCheckedChangeListener(checkChangeListener);
        cateOrderingRadioButton.setOnCheckedChangeListener(checkChangeListener);

        // Focusing the number field switches the form to position mode.
        orderingNumber.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) positionOrderingRadioButton.setChecked(true);
        });

        okButton.setOnClickListener(v -> {
            // Nothing happens when the listener refuses. Otherwise the keyboard is hidden before
            // any mode is acted on.
            if (!listener.canAct()) return;
            hideKeyboard();
            if (positionOrderingRadioButton.isChecked()) {
                String orderingNumberText = orderingNumber.getText().toString().trim();
                // isNumeric accepts digits only, so "-3" or "2.5" gets the format toast, while "0"
                // passes. Digits can still overflow an int: "3000000000" is above 2147483647, so
                // parseInt throws and the same toast shows.
                if (!orderingNumberText.isEmpty() && StringUtils.isNumeric(orderingNumberText)) {
                    final int position;
                    try {
                        position = Integer.parseInt(orderingNumberText);
                    } catch (NumberFormatException e) {
                        ToastThrottle.showThrottledToast(context, "BoardOrderingPanel.invalidOrderingFormat", "編號格式怪怪der~");
                        return;
                    }
                    // Busy is set before the call, so a listener that finishes at once and calls
                    // setProcessing(false) is not overridden.
                    setProcessing(true);
                    listener.onSortByPosition(category, position);
                } else {
                    ToastThrottle.showThrottledToast(context, "BoardOrderingPanel.invalidOrderingFormat", "編號格式怪怪der~");
                }
            } else if (nameOrderingRadioButton.isChecked()) {
                setProcessing(true);
                listener.onSortByName();
            } else if (cateOrderingRadioButton.isChecked()) {
                setProcessing(true);
                listener.onSortByCategory();
            } else {
                // With no mode checked, only a toast appears and the panel stays idle.
                ToastThrottle.showThrottledToast(context, "BoardOrderingPanel.nothingChecked", "什麼排序方法都沒選啊...");
            }
        });

        cancelButton.setOnClickListener(v -> {
            hideKeyboard();
            dismiss();
        });
    }

    @Override
    public final boolean handleBack() {
        // Same outcome as the options panel's back handling, but the busy toast is gated by
        // ToastThrottle.tryAcquire and shown with a plain Toast.
        if (attached && shown && !busy) {
            dismiss();
            return true;
        } else if (busy) {
            if (ToastThrottle.tryAcquire("BoardOrderingPanel.isProcessing")) {
                Toast.makeText(context, "搜尋中 請稍候", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            return false;
        }
    }

    public final void saveState(BoardOrderingPanelBean state) {
        if (attached && shown) {
            // The bean fields are reused: sortByName holds shown, sortByCategory holds busy,
            // primaryKey holds category and secondaryKey holds the untrimmed field text.
            state.sortByName = shown;
            state.sortByCategory = busy;
            state.primaryKey = category;
            state.secondaryKey = orderingNumber.getText().toString();

            // The mode is written as exactly one true flag: ascending for position,
            // groupByCategory for name and reverseOrder for category. If no button is checked, all
            // three flags keep their previous values.
            if (positionOrderingRadioButton.isChecked()) {
                state.ascending = true;
                state.groupByCategory = false;
                state.reverseOrder = false;
            } else if (nameOrderingRadioButton.isChecked()) {
                state.ascending = false;
                state.groupByCategory = true;
                state.reverseOrder = false;
            } else if (cateOrderingRadioButton.isChecked()) {
                state.ascending = false;
                state.groupByCategory = false;
                state.reverseOrder = true;
            }
        } else {
            // When not shown, only the shown flag is written, and restoreState then returns before
            // reading anything else.
            state.sortByName = false;
        }
    }

    public final void restoreState(
            Theme presenter, BoardOrderingPanelBean state, Context context, ViewGroup root,
            BoardOrderingListener listener) {
        if (!state.sortByName) return;
        attach(presenter, this, context, root, listener);
        shown = true;
        category = state.primaryKey;
        orderingNumber.setText(state.secondaryKey);
        // The flags are read in the same order they are written. Each setChecked(true) fires
        // checkChangeListener, which unchecks the other buttons and shows or hides the keyboard.
        if (state.ascending) {
            positionOrderingRadioButton.setChecked(true);
        } else if (state.groupByCategory) {
            nameOrderingRadioButton.setChecked(true);
        } else if (state.reverseOrder) {
            cateOrderingRadioButton.setChecked(true);
        }
        // show clears nothing here, but setProcessing must still follow attach so that the saved
        // busy flag disables the controls.
        show();
        setProcessing(state.sortByCategory);
    }

    public final void showCategory(Context context, String category) {
        if (!attached) {
            Toast.makeText(context, "對不起... 看板排序功能好像還在睡...", Toast.LENGTH_SHORT).show();
            return;
        }
        this.category = category;
        setProcessing(false);
        // Clears the number left over from a previous category.
        orderingNumber.setText("");
        // If the position button is already checked, this causes no change event, so the keyboard
        // is not opened by this call.
        positionOrderingRadioButton.setChecked(true);
        show();
    }

    public final void setProcessing(boolean processing) {
        if (!attached) return;
        busy = processing;
        if (busy) {
            progressBar.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        }
        // Cancel is disabled too, so while busy only the back press path (handleBack) responds,
        // with a toast.
        setControlsEnabled(!busy);
    }

    private void setControlsEnabled(boolean enabled) {
        positionOrderingRadioButton.setEnabled(enabled);
        nameOrderingRadioButton.setEnabled(enabled);
        cateOrderingRadioButton.setEnabled(enabled);
        orderingNumber.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
        okButton.setEnabled(enabled);
    }

    public final void showKeyboard() {
        if (!attached) return;
        // Taking focus fires the focus listener, which checks the position button; no event
        // follows if it is already checked.
        orderingNumber.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(orderingNumber, InputMethodManager.SHOW_IMPLICIT);
    }

    public final void hideKeyboard() {
        if (!attached) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is cleared after hiding, so a later tap on the field fires the focus listener
        // again.
        imm.hideSoftInputFromWindow(orderingNumber.getWindowToken(), 0);
        orderingNumber.clearFocus();
    }

    @Override
    public final void dismiss() {
        if (!attached) return;
        // The keyboard is hidden while the views are still attached, before the base dismiss runs.
        hideKeyboard();
        setProcessing(false);
        super.dismiss();
    }

    /**
     * Field initializers run at construction, so this listener exists before attach calls
     * applyTheme even though it is declared below. Unchecked events return early, which also stops
     * the chain when this listener unchecks the other buttons, since those calls report isChecked
     * false.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = (buttonView, isChecked) -> {
        if (!isChecked) return;
        final int id = buttonView.getId();
        if (id == R.id.positionOrderingRadioButton) {
            nameOrderingRadioButton.setChecked(false);
            cateOrderingRadioButton.setChecked(false);
            showKeyboard();
        } else if (id == R.id.nameOrderingRadioButton) {
            positionOrderingRadioButton.setChecked(false);
            cateOrderingRadioButton.setChecked(false);
            hideKeyboard();
        } else if (id == R.id.cateOrderingRadioButton) {
            positionOrderingRadioButton.setChecked(false);
            nameOrderingRadioButton.setChecked(false);
            hideKeyboard();
        }
    };

    /**
     * canAct gates OK. onSortByPosition receives the stored category and the parsed number, while
     * the two other sorts take no arguments.
     */
    public interface BoardOrderingListener {
        boolean canAct();

        void onSortByName();

        void onSortByCategory();

        void onSortByPosition(String category, int inputIndex);
    }
}
