package com.allerel.ptt;

import com.allerel.ptt.model.handler.CacheCleaner;

import com.allerel.ptt.model.logging.Logger;

final class SettingsActivity$22
implements Runnable {
    final SettingsActivity activity;
    SettingsActivity$22(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
    @Override
    public final void run() {
        // Any failure while clearing the cache directory is logged and swallowed, so this runnable
        // never throws.
        try {
            CacheCleaner.clear(this.activity.getCacheDir());
        }
        catch (Exception exception) {
            Logger.logException(exception, "Clear cache failed.");
        }
    }
}
