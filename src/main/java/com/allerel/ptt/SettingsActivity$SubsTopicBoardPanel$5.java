package com.allerel.ptt;

/**
 * Stops the pull-to-refresh indicator. It touches a view, so it has to run on the UI thread.
 */
final class SettingsActivity$SubsTopicBoardPanel$5 implements Runnable {
    final SettingsActivity.SubsTopicBoardPanel panel;

    SettingsActivity$SubsTopicBoardPanel$5(SettingsActivity.SubsTopicBoardPanel paramSubsTopicBoardPanel) {
        this.panel = paramSubsTopicBoardPanel;
    }

    @Override
    public final void run() {
        this.panel.pullToRefreshSubsTopicBoardRecycler.setRefreshing(false);
    }
}
