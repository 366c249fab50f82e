package com.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import setting.MySettings;

/** Starts the player when the device has booted, if the start-at-power-on setting is on. */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && new MySettings(context).isStartAtPowerOn()) {
            context.startActivity(new Intent(context, PlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
