/*
 * Shows a dialog for entering a board name and keywords, in either an add mode or an edit mode.
 * showAddMode and showEditMode set the mode and, for edits, the index. The OK button validates the
 * board name and sends the trimmed values to the matching FilterListener method without closing
 * the panel. Cancel, back and dismiss hide the keyboard and close the panel.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;

public class FollowingUserFilterPanel extends AbstractDialogPanel {

    public interface FilterListener {
        void onFilterAdded(@NonNull String board, @NonNull String keywords);
        /**
         * Receives the current field values, not the ones passed to showEditMode, together with
         * the index given there.
         */
        void onFilterEdited(@NonNull String oldb, @NonNull String oldk, int index);
    }

    @BindView(R.id.board)
    EditText board;
    @BindView(R.id.keywords)
    EditText keywords;
    @BindView(R.id.cancelButton)
    TextView cancelButton;
    @BindView(R.id.okButton)
    TextView okButton;

    private FilterListener listener;

    /**
     * Chooses which listener method the OK button calls.
     */
    boolean isAddMode = true;
    /**
     * Passed back to onFilterEdited; only showEditMode sets it.
     */
    int editIndex = 0;

    public static void create(@NonNull Theme theme, @NonNull final FollowingUserFilterPanel instance,
            @NonNull Context context, @NonNull ViewGroup parent, @NonNull FilterListener listener
    ) {
        if (instance.attached && !instance.dismissed) {
            return;
        }
        View view = inflateLayout(context, parent, R.layout.following_user_filter_panel);

        ButterKnife.bind(instance, view);

        instance.view = view;
        instance.context = context;
        instance.listener = listener;
        instance.applyTheme(theme);
        instance.attached = true;
    }

    @Override
    final void applyTheme(@NonNull Theme theme) {
        super.applyTheme(theme);

        adjustResize();

        // Turns off the framework's own saving of both fields' text, so a rebuilt view does not
        // restore the old input by itself.
        board.setSaveEnabled(false);
        keywords.setSaveEnabled(false);

        okButton.setOnClickListener(v -> {
            // The trimmed board name must pass TextPatterns.isUsername. If it fails, a throttled
            // toast is shown, no listener is called and the panel stays open.
            String boardName = board.getText().toString().trim();
            if (!TextPatterns.isUsername(boardName)) {
                ToastThrottle.showThrottledToast(context, "FollowingUserFilterPanel.onClickSave.invalidBoardName", "這看板名稱不太對吧？");
                return;
            }

            // OK never dismisses the panel; closing it after a save is left to the listener's
            // side.
            if (isAddMode) {
                listener.onFilterAdded(
                        boardName,
                        keywords.getText().toString().trim()
                );
            } else {
                listener.onFilterEdited(
                        boardName,
                        keywords.getText().toString().trim(),
                        editIndex
                );
            }
        });

        cancelButton.setOnClickListener(v -> {
            // clearInputs runs here and again inside dismiss; the second run only repeats hiding
            // the keyboard.
            clearInputs();
            dismiss();
        });
    }

    @Override
    public final boolean handleBack() {
        if (attached && shown) {
            dismiss();
            return true;
        }
        return false;
    }

    public final void showAddMode(@NonNull Context context) {
        if (!attached) {
            Toast.makeText(context, "壞掉了", Toast.LENGTH_SHORT).show();
            return;
        }

        // Re-enables the board field that edit mode disables. Both fields keep their text,
        // including values left from an earlier showEditMode.
        board.setEnabled(true);
        isAddMode = true;
        show();
        if (attached) {
            board.requestFocus();
            ((InputMethodManager) (this.context.getSystemService(Context.INPUT_METHOD_SERVICE)))
                    .showSoftInput(board, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public final void showEditMode(@NonNull Context context, @NonNull String b, @NonNull String k,
            int index
    ) {
        if (!attached) {
            Toast.makeText(context, "壞掉了", Toast.LENGTH_SHORT).show();
            return;
        }

        // The board cannot be changed in edit mode, so focus goes to the keywords field instead.
        board.setEnabled(false);
        board.setText(b);
        keywords.setText(k);
        editIndex = index;
        isAddMode = false;
        show();
        if (attached) {
            keywords.requestFocus();
            ((InputMethodManager) (this.context.getSystemService(Context.INPUT_METHOD_SERVICE)))
                    .showSoftInput(keywords, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Keeps the typed text. It only hides the keyboard for both fields and clears their focus.
     */
    public final void clearInputs() {
        if (!attached) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(board.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(keywords.getWindowToken(), 0);
        board.clearFocus();
        keywords.clearFocus();
    }

    @Override
    public final void dismiss() {
        if (!attached) {
            return;
        }
        clearInputs();
        super.dismiss();
    }

}
