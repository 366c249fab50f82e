/*
 * Builds the app's start-up data and reports the outcome through two callbacks. init fetches text
 * from the configured channel address, turns the saved Base64 setting into zlib-inflated JSON, and
 * then builds a ChannelCatalog. Results go into static fields, so every instance shares them, and
 * each init call overwrites what the last one left.
 */
package app.crash;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import app.channel.ChannelCatalog;

import app.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;

import setting.MySettings;

public class AppInitializer {
    private static short[] encoded = {10298, 3245, 3296, 3301, 3244, 3314, 3308, 3301, 8263, 8262, 8276, 8223, 8202};
    /**
     * Builds a string from the table entries in [start, end), XOR-ing each with xorKey; decode(0,
     * 1, k) gives one character.
     */
    private static  String decode(int start, int end, int xorKey){
    char[] result = new char[end - start];
    for (int i = 0; i < end - start; i++) result[i] = (char) (encoded[start + i] ^ xorKey);
    return new String(result);    	
    }
    
    /**
     * Runs once, when the class is initialized, so AppInitializer.instance's counterpart
     * AppUtils.instance must already exist before anything first touches AppInitializer.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + decode(0, 1, 10261) + AppUtils.instance.appName() + decode(1, 8, 3202);

    public static JSONArray jsonArray;

    public static ChannelCatalog cacheHelper;
    public static String channelUrl = "";
    public static ArrayList<String> pendingList = new ArrayList<>();
    public static boolean ready;
    public static boolean rebuildLan = true;

    public static String jsonContent;
    public Context context;
    public CompleteCallback completeListener;
    public ErrorCallback errorListener;

    public AppInitializer(Context context) {
        this.context = context;
    }

    /**
     * Both listeners must be set before this call. The saved JSON categories are decoded before
     * the catalog that reads them is built. Any exception, including one thrown from onComplete or
     * from a null decompress result, goes to errorListener.
     */
    public void init() {
        try {
            // Stores the text fetched from the configured address, not the address itself.
            channelUrl = AppUtils.instance.fetchText(MySettings.get().getChannelUrl());
            // The setting is Base64-decoded, then inflated by NetUtils.decompress, and the bytes
            // become text in a charset named by an entry in the table.
            jsonContent = new String(NetUtils.decompress(Base64.decode(MySettings.get().getEncodedData().getBytes(), Base64.DEFAULT)), decode(8, 13, 8242));
            jsonArray = new JSONArray(jsonContent);
            cacheHelper = new ChannelCatalog(context);
            completeListener.onComplete(null);
        } catch (Exception e) {
            e.printStackTrace();
            errorListener.onError(e.getMessage());
        }
    }


    public interface CompleteCallback {
        void onComplete(String result);
    }

    public interface ErrorCallback {
        void onError(String msg);
    }
}
