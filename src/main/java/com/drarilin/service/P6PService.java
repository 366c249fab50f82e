/*
 * Bound service that owns one ForceTV. onBind creates it and starts it with a three-character
 * table string and the number 9910, and returns no binder. onUnbind stops it.
 */
package com.drarilin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drarilin.android.ForceTV;

public class P6PService extends Service {
    private static short[] $ = {-30687, -30617, -30687};
    public ForceTV forceTV;

    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

    @Override
    public IBinder onBind(Intent intent) {
        this.forceTV = new ForceTV();
        this.forceTV.start($(0, 3, -30639), 9910);
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Relies on onBind having run first, since forceTV is assigned only there.
        this.forceTV.stop();
        return super.onUnbind(intent);
    }
}
