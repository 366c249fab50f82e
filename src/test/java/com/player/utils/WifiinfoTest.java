package com.player.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WifiinfoTest {

    @Test
    public void resourceResolvesAndHelpersRunOnHostServices() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(app.getString(2131755101).isEmpty());
        // The host's network as Android describes a Wi-Fi connection.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        Wifiinfo.isNetworkAvailable(app);
        Wifiinfo.isHotspotEnabled(app);
        assertNotNull(Wifiinfo.getLocalIp(app));
    }
}
