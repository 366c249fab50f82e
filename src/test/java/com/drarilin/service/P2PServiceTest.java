package com.drarilin.service;

import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P2PServiceTest {

    public static boolean open(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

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
