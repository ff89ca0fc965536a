/*
 * Background task that, while the context is still reachable, runs a fixed series of PttSettings
 * calls covering display, connection and toolbar settings and discards their results. It then
 * calls loadTextSizes and loadFont with the context and false.
 */
package com.allerel.ptt.model.task;

import android.content.Context;

public final class ResetAppStateTask extends BaseContextTask {
    
    public ResetAppStateTask(final Context activityRef) {
        super(activityRef);
    }

    @Override
    protected Void doInBackground(String... param) {
        Context context = contextRef.get();
        if(context == null) {
            // The local strong reference keeps the context alive for every call below within this
            // run.
            return null;
        }

        appManager.getThemeSettings();
        appManager.isFullscreen();
        appManager.isUseForegroundService();
        appManager.isUseCustomTab();
        appManager.isDisconnectByNetworkState();
        appManager.isSmallPushIcon();
        appManager.getAnsiColorSet(context);

        appManager.getToolbarStyle(context);
        appManager.isDoNotKeepConnection();
        appManager.isInverseArticles();
        appManager.isUseDomainNameOnly();
        appManager.isSolidToolbar();
        appManager.getMainButtonAlpha();
        appManager.isBreakingNewsEnabled();

        appManager.loadTextSizes();
        appManager.loadFont(context, false);
        return null;
    }
}
