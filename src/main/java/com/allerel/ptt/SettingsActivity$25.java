package com.allerel.ptt;

final class SettingsActivity$25
implements Runnable {
    final SettingsActivity activity;
    SettingsActivity$25(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
    @Override
    public final void run() {
        // Does nothing once the activity is finishing or destroyed.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        this.activity.uiController.refresh();
    }
}
