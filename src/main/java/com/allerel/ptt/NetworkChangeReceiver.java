/*
 * Listens for connectivity broadcasts and refreshes the terminal session when the active network
 * type differs from the last one recorded in the shared settings. This happens only while the
 * disconnect-on-network-change setting is on.
 */
package com.allerel.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.keys.TerminalSession;

import com.allerel.ptt.model.logging.Logger;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    private PttSettings handler;

    public NetworkChangeReceiver() {
        handler = PttSettings.getInstance();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (handler.isDisconnectByNetworkState()) {
                    // A value of -1 means no type has been recorded yet, so the first broadcast
                    // only records it. Example: switching from Wi-Fi (type 1) to mobile (type 0)
                    // gives 1 != 0, which triggers the refresh.
                    if (handler.selectedIndex != -1 && handler.selectedIndex != activeNetwork.getType()) {
                        // Disconnect
                        TerminalSession client = PttClientHelper.getInstance().getClient();
                        // Only a session that is at its start and not already reconnecting gets
                        // refreshed.
                        if (client != null && client.isAtStart() && !client.isReconnecting()) {
                            Logger.log("Disconnect by network state.");
                            client.refresh();
                        }
                    }
                }
                // The type is recorded even while the setting is off, so turning the setting on
                // later compares against the current network.
                handler.selectedIndex = activeNetwork.getType();
            }
        }
    }
}
