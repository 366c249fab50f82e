/*
 * Checks that Wifiinfo.isNetworkAvailable is true when the active network is a connected Wi-Fi
 * network and false when it is a disconnected one. Each case hands Robolectric's
 * ConnectivityManager a Wi-Fi NetworkInfo built for that state.
 */
package com.player.utils;

import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WifiinfoTest {

    static boolean availableWith(DetailedState state) {
        Context app = RuntimeEnvironment.getApplication();
        // Arguments: detailed state, type Wi-Fi, subtype 0, available, and a coarse state of
        // CONNECTED for DetailedState.CONNECTED and DISCONNECTED for anything else.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(state, TYPE_WIFI, 0, true, state == DetailedState.CONNECTED ? State.CONNECTED : State.DISCONNECTED);
        // Sets the private type name by reflection to the name ConnectivityManager gives
        // TYPE_WIFI, so getTypeName() on this object returns it.
        ReflectionHelpers.setField(wifi, "mTypeName", ConnectivityManager.getNetworkTypeName(TYPE_WIFI));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        return Wifiinfo.isNetworkAvailable(app);
    }

    @Test
    public void networkIsAvailableOnlyWhileWifiIsConnected() {
        assertTrue(availableWith(DetailedState.CONNECTED));
        assertFalse(availableWith(DetailedState.DISCONNECTED));
    }
}
