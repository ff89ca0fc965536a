package com.allerel.ptt;

final class SettingsActivity$26
implements Runnable {
    final SettingsActivity activity;
    SettingsActivity$26(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
    @Override
    public final void run() {
        // Avoids calling finish again on an activity that is already finishing or destroyed.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        this.activity.finish();
    }
}
