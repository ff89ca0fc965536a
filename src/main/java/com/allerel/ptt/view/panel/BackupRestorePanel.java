/*
 * Builds a dialog panel with nine checkboxes that pick which data sets a backup, restore or delete
 * covers, and forwards the picked set to a BackupRestoreListener. attach inflates the layout,
 * binds the views, and stores the context and listener. applyTheme then wires the row and button
 * handlers, so attach must run before anything else touches the views. Each action runs only on a
 * long press with at least one box checked, while a short press only shows a throttled hint.
 * saveState and restoreState carry the shown flag and the checkbox states through a
 * BackupRestorePanelBean, so the panel can be rebuilt with the same selection.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.bundle.BackupRestorePanelBean;
import com.allerel.ptt.model.handler.ToastThrottle;

public class BackupRestorePanel extends AbstractDialogPanel {
    /**
     * Returns at once while an earlier attach is still live, so an attached, undismissed panel
     * keeps its views, listener and checkbox states. Once dismissed, a call inflates and binds a
     * fresh layout. attached is set only at the end, so a failure while inflating or binding
     * leaves the panel unattached.
     */
    public static void attach(Theme theme, BackupRestorePanel panel, Context ctx, ViewGroup vg, BackupRestoreListener backupRestoreListener) {

        if (panel.attached && !panel.dismissed) return;

        View v = inflateLayout(ctx, vg, R.layout.backup_restore_panel);

        // Binding must come before applyTheme, which dereferences the bound holders and buttons;
        // without it those fields are null and wiring the handlers throws.
        ButterKnife.bind(panel, v);

        panel.view = v;
        panel.context = ctx;
        panel.listener = backupRestoreListener;

        panel.applyTheme(theme);
        // Set after the handlers are wired; refresh checks it before showing the panel.
        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {

        super.applyTheme(theme);
        adjustResize();

        // Each holder row toggles its own checkbox, so a tap anywhere on the row flips the box;
        // for example, a tap on the memo row with memo unchecked leaves memo checked.
        backupPreferencesHolder.setOnClickListener(v -> preferences.setChecked(!preferences.isChecked()));
        backupArticleLogHolder.setOnClickListener(v -> articleLog.setChecked(!articleLog.isChecked()));
        backupReadLaterHolder.setOnClickListener(v -> readLater.setChecked(!readLater.isChecked()));
        backupFollowArticleHolder.setOnClickListener(v -> followArticle.setChecked(!followArticle.isChecked()));
        backupFollowUserHolder.setOnClickListener(v -> followUser.setChecked(!followUser.isChecked()));
        backupVisitedHolder.setOnClickListener(v -> visited.setChecked(!visited.isChecked()));
        backupMemoHolder.setOnClickListener(v -> memo.setChecked(!memo.isChecked()));
        backupArticleKeywordsFilterHolder.setOnClickListener(v -> articleKeywordsFilter.setChecked(!articleKeywordsFilter.isChecked()));
        backupToolbarButtonPreferenceHolder.setOnClickListener(v -> toolbarButtonPreference.setChecked(!toolbarButtonPreference.isChecked()));

        // A short click never acts; it only shows a hint under its own throttle key, and the real
        // action sits behind the long click below.
        backupButton.setOnClickListener(v -> ToastThrottle.showThrottledToast(context, "BackupRestorePanel.onClickBackup", "確定要備份就長按吧"));
        backupButton.setOnLongClickListener(v -> {
            // The listener is called only if at least one of the nine boxes is checked; with all
            // nine unchecked, the empty-selection toast shows instead and nothing is backed up.
            if (preferences.isChecked() || articleLog.isChecked() || readLater.isChecked() || followArticle.isChecked() || followUser.isChecked() || visited.isChecked()
                    || memo.isChecked() || articleKeywordsFilter.isChecked() || toolbarButtonPreference.isChecked()) {
                // The flags follow the fixed order of the listener's parameters, preferences first
                // and toolbarButtonPreference last; swapping two arguments would quietly act on
                // the wrong data set.
                listener.backup(preferences.isChecked(),
                        articleLog.isChecked(),
                        readLater.isChecked(),
                        followArticle.isChecked(),
                        followUser.isChecked(),
                        visited.isChecked(),
                        memo.isChecked(),
                        articleKeywordsFilter.isChecked(),
                        toolbarButtonPreference.isChecked());
            } else {
                // The restore and delete branches use this same key, so the empty-selection hint
                // is throttled across all three buttons, not per button.
                ToastThrottle.showThrottledToast(context, "BackupRestorePanel.onClickEmpty", "至少勾選一個項目好嗎...");
            }
            // Returning true consumes the long press, so Android does not also deliver a click and
            // show the short-press hint after the action.
            return true;
        });

        restoreButton.setOnClickListener(v -> ToastThrottle.showThrottledToast(context, "BackupRestorePanel.onClickRestore", "確定要還原就長按吧"));
        // Same gate and argument order as backup, but forwards the selection to restore.
        restoreButton.setOnLongClickListener(v -> {
            if (preferences.isChecked() || articleLog.isChecked() || readLater.isChecked() || followArticle.isChecked() || followUser.isChecked() || visited.isChecked()
                    || memo.isChecked() || articleKeywordsFilter.isChecked() || toolbarButtonPreference.isChecked()) {
                listener.restore(preferences.isChecked(),
                        articleLog.isChecked(),
                        readLater.isChecked(),
                        followArticle.isChecked(),
                        followUser.isChecked(),
                        visited.isChecked(),
                        memo.isChecked(),
                        articleKeywordsFilter.isChecked(),
                        toolbarButtonPreference.isChecked());
            } else {
                ToastThrottle.showThrottledToast(context, "BackupRestorePanel.onClickEmpty", "至少勾選一個項目好嗎...");
            }
            return true;
        });

        deleteButton.setOnClickListener(v -> ToastThrottle.showThrottledToast(context, "BackupRestorePanel.onClickDelete", "確定要刪除就長按吧"));
        // Same gate and argument order as backup, but forwards the selection to delete.
        deleteButton.setOnLongClickListener(v -> {
            if (preferences.isChecked() || articleLog.isChecked() || readLater.isChecked() || followArticle.isChecked() || followUser.isChecked() || visited.isChecked()
                    || memo.isChecked() || articleKeywordsFilter.isChecked() || toolbarButtonPreference.isChecked()) {
                listener.delete(preferences.isChecked(),
                        articleLog.isChecked(),
                        readLater.isChecked(),
                        followArticle.isChecked(),
                        followUser.isChecked(),
                        visited.isChecked(),
                        memo.isChecked(),
                        articleKeywordsFilter.isChecked(),
                        toolbarButtonPreference.isChecked());
            } else {
                ToastThrottle.showThrottledToast(context, "BackupRestorePanel.onClickEmpty", "至少勾選一個項目好嗎...");
            }
            return true;
        });
    }

    /**
     * Set by attach on every inflation; the three long-press handlers dereference it, so it must
     * be set before the panel is shown.
     */
    private BackupRestoreListener listener;

    /**
     * Each Holder row pairs with the CheckBox bound after it; the fields are package-private so
     * the binding class can assign them.
     */
    @BindView(R.id.backupPreferencesHolder)
    RelativeLayout backupPreferencesHolder;
    @BindView(R.id.preferences)
    CheckBox preferences;
    @BindView(R.id.backupArticleLogHolder)
    RelativeLayout backupArticleLogHolder;
    @BindView(R.id.articleLog)
    CheckBox articleLog;
    @BindView(R.id.backupReadLaterHolder)
    RelativeLayout backupReadLaterHolder;
    @BindView(R.id.readLater)
    CheckBox readLater;
    @BindView(R.id.backupFollowArticleHolder)
    RelativeLayout backupFollowArticleHolder;
    @BindView(R.id.followArticle)
    CheckBox followArticle;
    @BindView(R.id.backupFollowUserHolder)
    RelativeLayout backupFollowUserHolder;
    @BindView(R.id.followUser)
    CheckBox followUser;
    @BindView(R.id.backupVisitedHolder)
    RelativeLayout backupVisitedHolder;
    @BindView(R.id.visited)
    CheckBox visited;
    @BindView(R.id.backupMemoHolder)
    RelativeLayout backupMemoHolder;
    @BindView(R.id.memo)
    CheckBox memo;
    @BindView(R.id.backupArticleKeywordsFilterHolder)
    RelativeLayout backupArticleKeywordsFilterHolder;
    @BindView(R.id.articleKeywordsFilter)
    CheckBox articleKeywordsFilter;
    @BindView(R.id.backupToolbarButtonPreferenceHolder)
    RelativeLayout backupToolbarButtonPreferenceHolder;
    @BindView(R.id.toolbarButtonPreference)
    CheckBox toolbarButtonPreference;

    @BindView(R.id.backupButton)
    TextView backupButton;
    @BindView(R.id.restoreButton)
    TextView restoreButton;
    @BindView(R.id.deleteButton)
    TextView deleteButton;

    /**
     * All three callbacks take the same nine flags in the same order, which matches the order the
     * checkboxes are read in applyTheme and saved in saveState.
     */
    public interface BackupRestoreListener {
        void backup(boolean preferences, boolean articleLog, boolean readLater, boolean followArticle, boolean followUser, boolean visited, boolean memo, boolean articleKeywordsFilter, boolean toolbarButtonPreference);

        void restore(boolean preferences, boolean articleLog, boolean readLater, boolean followArticle, boolean followUser, boolean visited, boolean memo, boolean articleKeywordsFilter, boolean toolbarButtonPreference);

        void delete(boolean preferences, boolean articleLog, boolean readLater, boolean followArticle, boolean followUser, boolean visited, boolean memo, boolean articleKeywordsFilter, boolean toolbarButtonPreference);
    }

    /**
     * Returns true when the back action was handled here. An open panel that is not busy is
     * dismissed. A busy one stays open and shows a throttled processing toast. Returns false
     * when nothing is shown.
     */
    @Override
    public final boolean handleBack() {
        if (attached && shown && !busy) {
            super.dismiss();
            return true;
        }

        if (busy) {
            // The toast shows only when tryAcquire grants the key, but true is returned either
            // way, so a busy panel swallows every back press.
            if (ToastThrottle.tryAcquire("BackupRestorePanel.isProcessing")) {
                Toast.makeText(context, "處理中 請稍後", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Unless the panel is both attached and shown, only the false flag is written, so restoreState
     * later skips the bean; the other fields keep whatever values the bean already held.
     */
    public final void saveState(BackupRestorePanelBean backupRestorePanelBean) {
        if (attached && shown) {
            // backupContacts carries the shown flag and backupSettings the busy flag. The nine
            // checkbox states follow in the listener's parameter order, from preferences into
            // backupFavorites through to toolbarButtonPreference into confirmed. restoreState
            // reads them back by the same mapping, so the two methods must change together.
            backupRestorePanelBean.backupContacts = shown;
            backupRestorePanelBean.backupSettings = busy;
            backupRestorePanelBean.backupFavorites = preferences.isChecked();
            backupRestorePanelBean.restoreFavorites = articleLog.isChecked();
            backupRestorePanelBean.restoreContacts = readLater.isChecked();
            backupRestorePanelBean.restoreSettings = followArticle.isChecked();
            backupRestorePanelBean.restoreAll = followUser.isChecked();
            backupRestorePanelBean.overwriteExisting = visited.isChecked();
            backupRestorePanelBean.includeImages = memo.isChecked();
            backupRestorePanelBean.includeLogs = articleKeywordsFilter.isChecked();
            backupRestorePanelBean.confirmed = toolbarButtonPreference.isChecked();
        } else {
            backupRestorePanelBean.backupContacts = false;
        }
    }

    /**
     * Returns unless saveState recorded a shown panel. Otherwise it attaches first, so the
     * checkbox fields are bound, then sets shown, reapplies each saved checkbox state and calls
     * show.
     */
    public final void restoreState(Theme theme, BackupRestorePanelBean backupRestorePanelBean, Context ctx, ViewGroup vg, BackupRestoreListener backupRestoreListener) {
        if (!backupRestorePanelBean.backupContacts) return;
        attach(theme, this, ctx, vg, backupRestoreListener);
        shown = true;
        preferences.setChecked(backupRestorePanelBean.backupFavorites);
        articleLog.setChecked(backupRestorePanelBean.restoreFavorites);
        readLater.setChecked(backupRestorePanelBean.restoreContacts);
        followArticle.setChecked(backupRestorePanelBean.restoreSettings);
        followUser.setChecked(backupRestorePanelBean.restoreAll);
        visited.setChecked(backupRestorePanelBean.overwriteExisting);
        memo.setChecked(backupRestorePanelBean.includeImages);
        articleKeywordsFilter.setChecked(backupRestorePanelBean.includeLogs);
        toolbarButtonPreference.setChecked(backupRestorePanelBean.confirmed);
        show();
    }

    /**
     * Shows the panel only when attached; otherwise it shows a short toast on the given context
     * and the panel stays hidden, since the views it would show are not bound.
     */
    public final void refresh(Context ctx) {
        if (!attached) {
            Toast.makeText(ctx, "呃... 服務暫停", Toast.LENGTH_SHORT).show();
        } else {
            show();
        }
    }
}
