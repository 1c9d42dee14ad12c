/*
 * Starts BackgroundService again whenever this receiver gets a broadcast.
 */
package kr.co.belrator.attendance.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcast BackgroundService sends from onDestroy and starts the service again.
 */
public class RestarterBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Starting a service that already runs makes no second one; it only delivers another start
        // command.
        context.startService(new Intent(context, BackgroundService.class));
    }
}
