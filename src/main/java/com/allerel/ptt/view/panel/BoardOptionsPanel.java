/*
 * Shows a list of actions for one favorite board and passes the tapped action to a
 * BoardOptionsListener. attach inflates and binds the layout and builds the adapter through
 * applyTheme. It must run before showBoard, show, dismiss or setProcessing, which only toast or
 * return while the panel is unattached. showBoard stores the board and its position, updates which
 * options are visible and opens the panel. A tap then calls the listener and either leaves the
 * panel busy or closes it. saveState and restoreState carry the shown flag, busy flag, position
 * and board across a rebuild.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.BoardOptionsAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.bundle.BoardOptionPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

import java.util.List;

/**
 * Popup of actions for one favorite board. The inherited busy field holds the processing flag
 * here. setProcessing writes it, and while it is true, option taps are ignored and back presses
 * stay inside the panel.
 */
public class BoardOptionsPanel extends AbstractDialogPanel {
    /**
     * Position given to showBoard or restored from state, and handed back to the move callbacks.
     * It is -1 until then, and a value of 1 is passed to the adapter as a flag whenever visibility
     * is updated.
     */
    private int selectedPosition = -1;
    /**
     * Stays null until showBoard or restoreState runs; the click handler checks for null and shows
     * a toast instead of calling the listener.
     */
    private FavoriteBoardBean selectedBoard = null;
    private BoardOptionsAdapter adapter;
    private Theme presenter;
    private BoardOptionsListener listener;
    @BindView(R.id.boardItemOptionsProgressBar) ProgressBar boardItemOptionsProgressBar;
    @BindView(R.id.boardItemOptionsStatus) TextView boardItemOptionsStatus;
    @BindView(R.id.boardItemOptionsRecycler) RecyclerView boardItemOptionsRecycler;
    @BindView(R.id.boardItemOptionsCancelButton) TextView boardItemOptionsCancelButton;

    public static void attach(
            BoardOptionsPanel panel, Context context, ViewGroup root, Theme presenter, BoardOptionsListener listener) {
        // A second attach is skipped while one is live. After a dismiss, the layout is inflated
        // and bound again, which replaces every view field.
        if (panel.isAttached() && !panel.dismissed) return;
        View view = inflateLayout(context, root, R.layout.board_item_options_panel);
        ButterKnife.bind(panel, view);
        panel.view = view;
        panel.context = context;
        panel.presenter = presenter;
        panel.listener = listener;
        // Runs after view, context and listener are set, because applyTheme builds the layout
        // manager from context and its click handler reads listener.
        panel.applyTheme(presenter);

        // On a first attach, attached is still false here, so this call returns at once. It only
        // resets the views when attaching again after a dismiss.
        panel.setProcessing(false);
        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme presenter) {
        super.applyTheme(presenter);

        boardItemOptionsCancelButton.setOnClickListener(v -> dismiss());

        adapter = new BoardOptionsAdapter(
                (v, position) -> {
                    // Taps are dropped while busy or when the listener refuses, so a second tap
                    // cannot start another action while one is in progress.
                    if (busy || !listener.canAct()) return;
                    ArticleOptionBean option = adapter.options.get(position);
                    // Options hidden by the last updateVisibility call do nothing when tapped.
                    if (option.isHide()) return;
                    if (selectedBoard == null) {
                        Toast.makeText(v.getContext(), "我的錯... 我好像不知道你剛剛點了哪個看板...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final int id = option.getId();
                    // setProcessing(true) on the next line also shows the spinner, and it
                    // additionally shows the status text and disables Cancel.
                    boardItemOptionsProgressBar.setVisibility(View.VISIBLE);
                    setProcessing(true);
                    // The BBS's favourite and read-mark options (0 to 3) leave the panel
                    // processing with the spinner shown until setProcessing(false), show or
                    // dismiss runs. Watching topics and opening the ordering (4 to 6) clear
                    // processing and close the panel at once.
                    switch (id) {
                        // An id outside 0 to 6 matches no case, so the panel stays busy and no
                        // listener method is called.
                        case 0:
                            listener.onMoveUp(selectedPosition, selectedBoard);
                            break;
                        case 1:
                            listener.onMoveDown(selectedPosition, selectedBoard);
                            break;
                        case 2:
                            listener.onMoveTop(selectedPosition, selectedBoard);
                            break;
                        case 3:
                            listener.onMoveBottom(selectedPosition, selectedBoard);
                            break;
                        case 4:
                            setProcessing(false);
                            listener.onOpenBoard(selectedBoard.getTitle());
                            dismiss();
                            break;
                        case 5:
                            setProcessing(false);
                            listener.onSearchBoard(selectedBoard.getTitle());
                            dismiss();
                            break;
                        case 6:
                            setProcessing(false);
                            listener.onCopyBoardName(selectedBoard.getTitle());
                            dismiss();
                            break;
                    }
                },
                presenter);

        // With the item animator turned off, rows changed by updateVisibility redraw without
        // animation.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        boardItemOptionsRecycler.setLayoutManager(manager);
        boardItemOptionsRecycler.setAdapter(adapter);
        boardItemOptionsRecycler.setItemAnimator(null);
    }

    @Override
    public final boolean handleBack() {
        // Returns true when the back press is consumed. While busy, the press is swallowed even if
        // the panel is not shown, with a toast rate-limited through ToastThrottle under a fixed
        // key. Only when the panel is neither shown nor busy does it return false, leaving the
        // press to the caller.
        if (isAttached() && isShown() && !busy) {
            dismiss();
            return true;
        } else if (busy) {
            ToastThrottle.showThrottledToast(context, "BoardOptionsPanel.isProcessing", "等等咩～");
            return true;
        } else {
            return false;
        }
    }

    public final void saveState(BoardOptionPanelBean state) {
        if (isAttached() && isShown()) {
            // The bean fields are reused: showHidden holds shown, showFavorite holds busy,
            // sortPosition holds the position and favoriteBoard holds the board.
            state.showHidden = shown;
            state.showFavorite = busy;
            state.sortPosition = selectedPosition;
            state.favoriteBoard = selectedBoard;
        } else {
            // When the panel is not shown, only the shown flag is written. The other fields keep
            // their old values, and restoreState never reads them because it returns early.
            state.showHidden = false;
        }
    }

    public final void restoreState(
            BoardOptionPanelBean state, Context context, ViewGroup root, Theme presenter, List<String> categories,
            BoardOptionsListener listener) {
        if (!state.showHidden) return;
        // attach builds a new adapter, so updateVisibility must come after it.
        attach(this, context, root, presenter, listener);
        selectedPosition = state.sortPosition;
        selectedBoard = state.favoriteBoard;
        adapter.updateVisibility(selectedBoard, categories, selectedPosition == 1);
        // show clears processing, so the saved busy flag is applied only after show.
        show();
        setProcessing(state.showFavorite);
    }

    public final void showBoard(
            Context context, int selectedPosition, FavoriteBoardBean item, List<String> categories) {
        if (!isAttached()) {
            Toast.makeText(context, "對不起... 看板選項好像還在睡...", Toast.LENGTH_SHORT).show();
            return;
        }
        this.selectedPosition = selectedPosition;
        // Visibility is computed from the item argument before selectedBoard is replaced. Position
        // 1 turns the adapter's flag on; for example, showBoard(ctx, 1, b, cats) passes true and
        // position 3 passes false.
        adapter.updateVisibility(item, categories, selectedPosition == 1);
        selectedBoard = item;
        show();
    }

    public final String getBoardTitle() {
        // Fallback title returned while no board is selected.
        return selectedBoard == null ? "消失的看板" : selectedBoard.getTitle();
    }

    @Override
    public final boolean isAttached() {
        return attached;
    }

    @Override
    public final boolean isShown() {
        return shown;
    }

    public final void setProcessing(boolean processing) {
        // Does nothing before attach, since the bound views are not set yet.
        if (!isAttached()) return;
        busy = processing;
        if (busy) {
            boardItemOptionsProgressBar.setVisibility(View.VISIBLE);
            boardItemOptionsStatus.setVisibility(View.VISIBLE);
        } else {
            boardItemOptionsProgressBar.setVisibility(View.GONE);
            boardItemOptionsStatus.setVisibility(View.GONE);
        }
        // Cancel is disabled while busy, so only handleBack responds, and it answers with a toast.
        boardItemOptionsCancelButton.setEnabled(!busy);
    }

    @Override
    public final void show() {
        if (!isAttached()) return;
        // Every show starts idle, so a busy flag left over from an unfinished action is not
        // visible when the panel reopens.
        setProcessing(false);
        super.show();
    }

    @Override
    public final void dismiss() {
        if (!isAttached()) return;
        // Dismissing also clears processing, so the next show or restore starts from an idle
        // panel.
        setProcessing(false);
        super.dismiss();
    }

    /**
     * canAct gates every tap. The four move callbacks receive the stored position and board, while
     * the other three receive only the board title.
     */
    public interface BoardOptionsListener {
        boolean canAct();

        void onMoveUp(int position, FavoriteBoardBean board);

        void onMoveDown(int position, FavoriteBoardBean board);

        void onMoveTop(int position, FavoriteBoardBean board);

        void onMoveBottom(int position, FavoriteBoardBean board);

        void onOpenBoard(String title);

        void onSearchBoard(String title);

        void onCopyBoardName(String title);
    }
}
