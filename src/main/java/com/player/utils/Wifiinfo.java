/*
 * Static helpers that report the Wi-Fi SSID, a local IPv4 address, whether a hotspot is on, and
 * whether a network is usable. Service names, interface names, log text and reflection targets all
 * come from one short table through $. getLocalIp and isNetworkAvailable scan interfaces through
 * getInterfaceIp, and getSsid, getLocalIp and isNetworkAvailable consult isHotspotEnabled. Nothing
 * is cached between calls.
 */
package com.player.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.playermi.mi2022.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

public class Wifiinfo {
    private static short[] $ = {21324, -32416, 27931, 3817, 3831, 3832, 3831, 30660, -24784, 29515, 4281, 4263, 4264,
            4263, 8930, 8900, 8914, 8959, 8920, 8899, 8900, 8903, 8920, 8899, 943, 945, 958, 945, 9525, 9486, 9483,
            9486, 9487, 9495, 9486, 5684, 5677, 5675, 5737, 7977, 7984, 8061, 3322, 3251, 3260, 3259, 3257, 3263, 3322,
            3252, 3259, 3255, 3263, 3303, 7235, 7261, 7250, 7261, 2427, 2362, 2416, 2427, 2362, 2416, 2427, 2362, 2416,
            2427, 2362, 1187, 1208, 1205, 1210, 1252, 4919, 4908, 4897, 4910, 4977, 380, 359, 362, 357, 315, 305, 299,
            3572, 3491, 3512, 3509, 3514, 3557, 3566, 3572, 2105, 2097, 2106, 2086, 2105, 2110, 2096, 2086, 2108, 2107,
            2086, 2105, 6991, 6988, 6985, 6992, 6990, 6992, 6990, 6992, 6991, 7078, 7096, 7095, 7096, 6709, 6699, 6692,
            6699, 6717, 6705, 6695, 6704, 6708, 6699, 6689, 6695, 6722, 6751, 6722, 6668, 6679, 6670, 6670, 3923, 3921,
            3904, 3939, 3933, 3922, 3933, 3957, 3908, 3943, 3904, 3925, 3904, 3921, 615, 633, 630, 633, 623, 625, 608,
            623, 611, 612, 625, 612, 629, 623, 629, 638, 625, 626, 636, 629, 628, 4568, 4550, 4553, 4550, 8153, 8149,
            8148, 8148, 8159, 8153, 8142, 8147, 8140, 8147, 8142, 8131, 4976, 4987, 4970, 4969, 4977, 4972, 4981, 4951,
            4976, 4984, 4977, 4926, 4983, 4973, 4926, 4976, 4971, 4978, 4978, 9058, 9080, 9034, 9085, 9066, 9058, 9063,
            9066, 9065, 9063, 9070, 9009, 9773, 9828, 9854, 9806, 9826, 9827, 9827, 9832, 9838, 9849, 9832, 9833, 9783,
            8843, 8898, 8920, 8956, 8898, 8909, 8898, 8942, 8901, 8906, 8905, 8903, 8910, 8911, 8849, 5938, 5990, 5995,
            5986, 6007, 6012, 6003, 6015, 6007, 5928, 2953, 2962, 2975, 2960, 3022, 3038, 2967, 2958, 3038, 2975, 2970,
            2970, 2956, 2971, 2957, 2957, 3012, 3038, 4773, 4798, 4787, 4796, 4834, 1136, 1134, 1121, 1134, 7540, 2239};
    /**
     * Each tag is one char from the table's last two entries, built at class load. These fields
     * must be declared after the table, since static initializers run in order.
     */
    private static String logTag    = $(285, 286, 7447);
    private static String logTagAlt = $(286, 287, 2268);

    /**
     * Returns i1 - i chars, where char k is table entry i + k XORed with key i2. For example,
     * $(285, 286, key) yields one char from entry 285.
     */
    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

    /**
     * Hotspot state is checked first. Otherwise this returns the SSID that WifiManager reports for
     * the current connection, or a fixed string when no WifiManager is available.
     */
    public static String getSsid(Context context) {
        if (isHotspotEnabled(context)) {
            $(14, 24, 8887);
            // While the hotspot is on, a fixed string is returned instead of an SSID.
            return context.getResources().getString(R.string.hotspot_ssid);
        }
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService($(24, 28, 984));
        if (wifiMgr != null) {
            return wifiMgr.getConnectionInfo().getSSID();
        }
        return $(28, 35, 9568);
    }

    /**
     * Walks every interface and each of its addresses, logging each pair. It returns the first
     * IPv4 address that passes isValidAddress on an interface whose name equals iface exactly.
     * When nothing matches, or listing throws SocketException, it returns an empty string.
     */
    public static String getInterfaceIp(String iface) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    Log.d($(35, 39, 5725), $(39, 42, 8000) + addr.getHostAddress() + $(42, 54, 3290) + nif.getName());
                    boolean need = isValidAddress(addr.getHostAddress()) && addr instanceof Inet4Address && nif.getName().equals(iface);
                    if (need) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLocalIp(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService($(54, 58, 7220));
        if (wifiMgr == null) {
            return null;
        }
        // getIpAddress packs the address lowest byte first, so ipInt 0x0101A8C0 gives format
        // arguments 192, 168, 1, 1. The resulting ipStr is only the last fallback.
        int ipInt = wifiMgr.getConnectionInfo().getIpAddress();
        String ipStr = String.format(Locale.US, $(58, 69, 2398),
                ipInt & 255, (ipInt >> 8) & 255, (ipInt >> 16) & 255, (ipInt >> 24) & 255);
        String wifiIp     = getInterfaceIp($(69, 74, 1236));
        String hotspotIp  = getInterfaceIp($(74, 79, 4928));
        Log.d(logTag, $(79, 86, 267) + wifiIp + $(86, 94, 3540) + hotspotIp);
        // With the hotspot on, hotspotIp is preferred, then wifiIp, then a fixed string, and ipStr
        // is never used. With the hotspot off, the order is wifiIp, hotspotIp, then ipStr.
        if (isHotspotEnabled(context)) {
            if (!TextUtils.isEmpty(hotspotIp)) {
                return hotspotIp;
            } else if (!TextUtils.isEmpty(wifiIp)) {
                return wifiIp;
            }
            return $(94, 106, 2056);
        } else if (!TextUtils.isEmpty(wifiIp)) {
            return wifiIp;
        } else if (!TextUtils.isEmpty(hotspotIp)) {
            return hotspotIp;
        } else {
            return ipStr;
        }
    }

    /**
     * Returns false for null, for an empty string and for one fixed string from the table. Any
     * other text counts as valid, with no format check.
     */
    public static boolean isValidAddress(String address) {
        if (null == address) {
            return false;
        }
        return !address.isEmpty() && !address.equals($(106, 115, 7038));
    }

    /**
     * Returns true when the value from a named WifiManager method equals a named int field.
     * getDeclaredMethod and getDeclaredField search only the runtime class itself, not its
     * superclasses. A missing member or a failed invoke is printed and leaves false.
     */
    public static boolean isHotspotEnabled(Context context) {
        boolean ret = false;
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService($(115, 119, 7121));
            if (null == wifiMgr) {
                Log.e(logTag, $(119, 138, 6754));
                return false;
            }
            // Compares a hidden WifiManager state getter with a hidden state constant via reflection
            Method method = wifiMgr.getClass().getDeclaredMethod($(138, 152, 3892));
            int apVal     = (Integer) method.invoke(wifiMgr);
            Field  stateUnknown  = wifiMgr.getClass().getDeclaredField($(152, 173, 560));
            int stateUna = (Integer) stateUnknown.get(wifiMgr);
            ret = (apVal == stateUna);
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true as soon as a fixed interface has a valid IPv4 address. Otherwise it needs an
     * active network that is available, connected, of a fixed type name and with Wi-Fi enabled;
     * failing that, it falls back to the hotspot check.
     */
    public static boolean isNetworkAvailable(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService($(173, 177, 4527));
        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService($(177, 189, 8122));
        NetworkInfo info = cmgr.getActiveNetworkInfo();
        if (null == info) {
            Log.d(logTag, $(189, 208, 4894));
        } else {
            Log.d(logTag, $(208, 220, 8971) + info.isAvailable() + $(220, 233, 9741)
                    + info.isConnected() + $(233, 248, 8875) + (wifiMgr != null && wifiMgr.isWifiEnabled())
                    + $(248, 258, 5906) + info.getTypeName());
        }
        String iface = $(276, 281, 4818);
        Log.d(logTag, $(258, 276, 3070) + getInterfaceIp(iface));
        if (!TextUtils.isEmpty(getInterfaceIp(iface))) {
            return true;
        }
        // A null info stops the chain before any getter is called, leaving only the hotspot check.
        boolean needWifi = null != info && info.isAvailable() && info.isConnected()
                && wifiMgr != null && wifiMgr.isWifiEnabled()
                && info.getTypeName().equals($(281, 285, 1063));
        return needWifi || isHotspotEnabled(context);
    }
}
