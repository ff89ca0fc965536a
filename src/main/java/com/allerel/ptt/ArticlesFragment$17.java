package com.allerel.ptt;

/**
 * Clears the fetching flag after a one-second delay. The sleep blocks, so this must not run on the
 * main thread.
 */
final class ArticlesFragment$17 implements Runnable {
    ArticlesFragment$17 (final ArticlesFragment fragment) {
        this.fragment = fragment;
    }

    final ArticlesFragment fragment;

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
            fragment.clearFetchingFlag();
        } catch (final InterruptedException e) {
            timber.log.Timber.e(e, "Recover from interruptArticlesNextPage failed.");
        }
    }

}
