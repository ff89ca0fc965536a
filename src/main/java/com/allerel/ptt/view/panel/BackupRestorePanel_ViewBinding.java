/*
 * Connects a BackupRestorePanel to the views of its inflated layout and later disconnects it. The
 * constructor looks up each of the nine holder rows, nine checkboxes and three buttons by id in
 * the given root view. It casts each view to the field's type and stores it straight into the
 * panel's package-private fields, and unbind reverses this by clearing the same fields.
 * ButterKnife.bind in the panel's attach finds this binding by class name, so the field names here
 * must match those in the panel.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class BackupRestorePanel_ViewBinding implements Unbinder {
    /**
     * Holds the panel until unbind; null afterwards marks the binding as cleared.
     */
    private BackupRestorePanel target;

    @UiThread
    public BackupRestorePanel_ViewBinding(BackupRestorePanel target, View source) {
        this.target = target;

        // The quoted string names the field in the exception message when the lookup fails; for
        // example, a layout without R.id.memo fails on the memo line and names field 'memo'.
        target.backupPreferencesHolder = Utils.findRequiredViewAsType(source, R.id.backupPreferencesHolder, "field 'backupPreferencesHolder'", RelativeLayout.class);
        target.preferences = Utils.findRequiredViewAsType(source, R.id.preferences, "field 'preferences'", CheckBox.class);
        target.backupArticleLogHolder = Utils.findRequiredViewAsType(source, R.id.backupArticleLogHolder, "field 'backupArticleLogHolder'", RelativeLayout.class);
        target.articleLog = Utils.findRequiredViewAsType(source, R.id.articleLog, "field 'articleLog'", CheckBox.class);
        target.backupReadLaterHolder = Utils.findRequiredViewAsType(source, R.id.backupReadLaterHolder, "field 'backupReadLaterHolder'", RelativeLayout.class);
        target.readLater = Utils.findRequiredViewAsType(source, R.id.readLater, "field 'readLater'", CheckBox.class);
        target.backupFollowArticleHolder = Utils.findRequiredViewAsType(source, R.id.backupFollowArticleHolder, "field 'backupFollowArticleHolder'", RelativeLayout.class);
        target.followArticle = Utils.findRequiredViewAsType(source, R.id.followArticle, "field 'followArticle'", CheckBox.class);
        target.backupFollowUserHolder = Utils.findRequiredViewAsType(source, R.id.backupFollowUserHolder, "field 'backupFollowUserHolder'", RelativeLayout.class);
        target.followUser = Utils.findRequiredViewAsType(source, R.id.followUser, "field 'followUser'", CheckBox.class);
        target.backupVisitedHolder = Utils.findRequiredViewAsType(source, R.id.backupVisitedHolder, "field 'backupVisitedHolder'", RelativeLayout.class);
        target.visited = Utils.findRequiredViewAsType(source, R.id.visited, "field 'visited'", CheckBox.class);
        target.backupMemoHolder = Utils.findRequiredViewAsType(source, R.id.backupMemoHolder, "field 'backupMemoHolder'", RelativeLayout.class);
        target.memo = Utils.findRequiredViewAsType(source, R.id.memo, "field 'memo'", CheckBox.class);
        target.backupArticleKeywordsFilterHolder = Utils.findRequiredViewAsType(source, R.id.backupArticleKeywordsFilterHolder, "field 'backupArticleKeywordsFilterHolder'", RelativeLayout.class);
        target.articleKeywordsFilter = Utils.findRequiredViewAsType(source, R.id.articleKeywordsFilter, "field 'articleKeywordsFilter'", CheckBox.class);
        target.backupToolbarButtonPreferenceHolder = Utils.findRequiredViewAsType(source, R.id.backupToolbarButtonPreferenceHolder, "field 'backupToolbarButtonPreferenceHolder'", RelativeLayout.class);
        target.toolbarButtonPreference = Utils.findRequiredViewAsType(source, R.id.toolbarButtonPreference, "field 'toolbarButtonPreference'", CheckBox.class);

        // The three action buttons must be bound before applyTheme runs, since it sets click and
        // long-click handlers on them.
        target.backupButton = Utils.findRequiredViewAsType(source, R.id.backupButton, "field 'backupButton'", TextView.class);
        target.restoreButton = Utils.findRequiredViewAsType(source, R.id.restoreButton, "field 'restoreButton'", TextView.class);
        target.deleteButton = Utils.findRequiredViewAsType(source, R.id.deleteButton, "field 'deleteButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BackupRestorePanel target = this.target;
        // Clearing target before the fields makes a second unbind throw, so each binding can be
        // cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the panel's references to the old views; any handler or method
        // that reaches these fields afterwards meets null until the panel is bound again.
        target.backupPreferencesHolder = null;
        target.preferences = null;
        target.backupArticleLogHolder = null;
        target.articleLog = null;
        target.backupReadLaterHolder = null;
        target.readLater = null;
        target.backupFollowArticleHolder = null;
        target.followArticle = null;
        target.backupFollowUserHolder = null;
        target.followUser = null;
        target.backupVisitedHolder = null;
        target.visited = null;
        target.backupMemoHolder = null;
        target.memo = null;
        target.backupArticleKeywordsFilterHolder = null;
        target.articleKeywordsFilter = null;
        target.backupToolbarButtonPreferenceHolder = null;
        target.toolbarButtonPreference = null;

        target.backupButton = null;
        target.restoreButton = null;
        target.deleteButton = null;
    }
}
