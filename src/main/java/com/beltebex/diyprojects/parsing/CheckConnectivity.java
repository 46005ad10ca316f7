/*
 * Rewrites the shared connectivity flag on each broadcast it receives, asking the system afresh
 * rather than reading the intent.
 */
package com.beltebex.diyprojects.parsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppLog;
import app.util.ConnectivityChecker;

/** Keeps AppLog.isOnline in step with each connectivity change. */
public class CheckConnectivity extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.isOnline = new ConnectivityChecker(context).isConnected();
    }
}
