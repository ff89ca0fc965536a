package com.allerel.ptt;

import android.os.Handler;

/**
 * Carries the helper and credentials to a worker thread that calls connectHost.
 */
final class PttClientHelper$3 implements Runnable {
    final PttClientHelper helper;
    final String user;
    final String pass;
    final Handler done;
    final Handler error;

    PttClientHelper$3(PttClientHelper helper, String user, String pass, Handler done, Handler error) {
        this.helper = helper;
        this.user = user;
        this.pass = pass;
        this.done = done;
        this.error = error;
    }

    @Override
    public final void run() {
        // helper.client is read when this runs, not when it is built.
        this.helper.client.connectHost(this.user, this.pass, this.done, this.error);
    }
}
