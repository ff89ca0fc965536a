/*
 * The return value of each getter is discarded. The calls run one after another in a single
 * background pass, and only while the weakly held context still exists.
 */
package com.allerel.ptt.model.task;

import android.content.Context;

import com.allerel.ptt.model.logging.Logger;

import java.sql.SQLException;

/**
 * Re-reads list, topic and watermark settings and the usernames' aliases through PttSettings on a background thread.
 */
public final class ReloadConfigTask extends BaseContextTask {
    
    public ReloadConfigTask(final Context context) {
        super(context);
    }

    @Override
    protected Void doInBackground(String... param) {
        Context context = contextRef.get();
        if(context == null) {
            return null;
        }

        appManager.getBlacklist();
        appManager.getWhitelist();
        appManager.isPreviewTopicImage();
        appManager.getSubsTopicBoards();
        appManager.getHotTopicBoards();
        appManager.getAnsiCategories();
        appManager.getTopicReadAids();
        appManager.getSshHostIndex();
        appManager.getMainViewPagerHomeTag();
        appManager.isShowPittTerms();
        appManager.getPagerOrdering();
        appManager.isEnableWatermark();
        appManager.getWatermarkText();
        appManager.getTopicUsedCount();
        appManager.isKeywordsFilterIncludeCategory();
        try {
            // putAll merges: aliases from the store overwrite entries with the same username, and
            // older entries not returned stay in nameMap. A SQLException skips only this merge,
            // since the getters above have already run.
            appManager.nameMap.putAll(appManager.getDatabaseHelper(context).getUserPreferenceService().getUsernameAlias());
        } catch (SQLException e) {
            Logger.error(e, "Failed to get username alias.");
        }
        return null;
    }
}
