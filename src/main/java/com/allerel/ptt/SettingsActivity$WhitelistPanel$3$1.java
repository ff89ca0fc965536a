package com.allerel.ptt;

final class SettingsActivity$WhitelistPanel$3$1 implements Runnable {
    final SettingsActivity$WhitelistPanel$3 owner;

    SettingsActivity$WhitelistPanel$3$1(SettingsActivity$WhitelistPanel$3 paramWhitelistPanel) {
        this.owner = paramWhitelistPanel;
    }

    @Override
    public final void run() {
        // The guard skips the scroll on an empty list, where the last index would be -1. With 5
        // items it scrolls to position 4.
        if (owner.panel.adapter.getItemCount() > 0) {
            owner.panel.whitelistRecyclerView.smoothScrollToPosition(owner.panel.adapter.getItemCount() - 1);
        }
    }
}
