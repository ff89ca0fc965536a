package com.allerel.ptt;

final class SettingsActivity$WhitelistPanel$5 implements Runnable {
    final SettingsActivity.WhitelistPanel panel;

    SettingsActivity$WhitelistPanel$5(SettingsActivity.WhitelistPanel paramWhitelistPanel) {
        this.panel = paramWhitelistPanel;
    }

    /**
     * Stops the whitelist pull-to-refresh indicator. It touches a view, so it must run on the UI
     * thread.
     */
    @Override
    public final void run() {
        this.panel.pullToRefreshWhitelistRecycler.setRefreshing(false);
    }
}
