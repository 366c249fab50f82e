package com.drarilin.service;

import static com.player.activity.AppRun.open;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P2PServiceTest {

    @Test
    public void bindRunsEngineUntilUnbind() throws Exception {
        for (int port = 9906; port < 9914; port++) {
            Class<?> type = Class.forName("com.drarilin.service.P" + (port - 9904) + "PService");
            Service service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
            service.onBind(new Intent());
            assertTrue(open(port));
            service.onUnbind(new Intent());
            for (int i = 0; open(port); i++) { // a racing connection may land
                assertTrue(i < 50);
                Thread.sleep(50);
            }
        }
    }
}
