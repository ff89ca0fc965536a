/*
 * A confirmation dialog for removing a favorite entry. open inflates and binds it. showBoard
 * builds a prompt from the entry's favorite type code and title, then shows the panel. Both
 * buttons notify the listener and then dismiss. Back is never consumed.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.bean.FavoriteBoardBean;

public class DeleteBoardConfirmPanel extends AbstractDialogPanel {

    @BindView(R.id.desc)
    TextView desc;

    @BindView(R.id.cancelButton)
    TextView cancelButton;

    @BindView(R.id.okButton)
    TextView okButton;

    public interface BoardListener {
        void onOk();
        void onCancel();
    }

    private BoardListener listener;

    /**
     * Inflates and binds the panel unless it is already attached and not dismissed.
     */
    public static void open(Theme theme, DeleteBoardConfirmPanel panel, Context context, ViewGroup parent, BoardListener listener) {
        if (panel.attached && !panel.dismissed) {
            return;
        }
        View view = inflateLayout(context, parent, R.layout.delete_board_confirm_panel);
        ButterKnife.bind(panel, view);
        panel.view = view;
        panel.context = context;
        panel.listener = listener;
        panel.applyTheme(theme);
        panel.attached = true;
    }

    @Override
    void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Turns off view state saving for desc, so its text comes from showBoard rather than from
        // restored state.
        desc.setSaveEnabled(false);
        cancelButton.setOnClickListener(v -> {
            listener.onCancel();
            dismiss();
        });
        okButton.setOnClickListener(v -> {
            listener.onOk();
            dismiss();
        });
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    public void showBoard(Context context, FavoriteBoardBean board) {
        // Before open the views are unbound, so only a toast is shown and nothing else changes.
        if (!attached) {
            Toast.makeText(context, "Bug 出現啦！！！", Toast.LENGTH_SHORT).show();
            return;
        }
        String type, line;
        // Chooses the item kind shown in the prompt from the favorite type code.
        switch (board.getFavoriteType().getCode()) {
            // Codes 0, 1, 3 and 6 all use the board wording with the entry's title.
            case 0:
            case 1:
            case 3:
            case 6:
                type = "看板";
                line = board.getTitle();
                break;
            case 2:
                type = "目錄";
                line = board.getTitle();
                break;
            // A separator has no title to show, so the second line of the prompt is empty.
            case 4:
                type = "分隔線";
                line = "";
                break;
            case 5:
                type = "連結";
                line = board.getTitle();
                break;
            // Any other code returns without updating desc or showing the panel.
            default:
                return;
        }
        // Example: code 5 with title T gives the link wording, a newline, then T. Code 4 gives the
        // separator wording and an empty second line.
        desc.setText("確定要刪除這個" + type + "嗎?\n" + line);
        show();
    }
}
