package com.allerel.ptt;

final class SettingsActivity$AnsiCategoryPanel$5
implements Runnable {
    final SettingsActivity.AnsiCategoryPanel panel;
    SettingsActivity$AnsiCategoryPanel$5(SettingsActivity.AnsiCategoryPanel ansiCategoryPanel) {
        this.panel = ansiCategoryPanel;
    }
    @Override
    public final void run() {
        // Stops the pull-to-refresh spinner on the category list.
        this.panel.pullToRefreshAnsiCategoryRecycler.setRefreshing(false);
    }
}
