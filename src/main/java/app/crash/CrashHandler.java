/*
 * Acts as a single process-wide uncaught-exception handler that writes a crash report and then
 * hands the crash to the handler it wraps. On a crash it collects the package version, several
 * Build values and every static Build field, followed by the stack trace. It writes all of this to
 * one file in a subfolder of ChannelCatalog.cacheDir, clearing that folder first. It records the
 * file's path in shared preferences and passes the exception on to defaultHandler.
 * uncaughtException reads context and defaultHandler, so both must be assigned before any crash
 * reaches it; this class never sets either one.
 */
package app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import app.channel.ChannelCatalog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static short[] encoded = {
        -29107, -25181, -25168, -25177, -25178, -25156, -25158, -25157, -25189, -25164, -25160, -25168, -32203, -32218, -32207, -32208, -32214, -32212, -32211, -32256, -32212, -32217,
        -32218, -30073, -30075, -30066, -30065, -30074, -26841, -26832, -26817, -26837, -26819, -26822, -26848, -32433, -32435, -32432, -32421, -32438, -32420, -32437, -31606, -26277,
        -26279, -26284, -26278, -26285, -26295, -26273, -26280, -26288, -26279, -27835, -27820, -27833, -27819, -27826, -16700, -16679, -16700, -16409, -16411, -16385, -16412, -16386,
        -16401, -16402, -25176, -25176, -25176, -25176, -25202, -25188, -25188, -25202, -25163, -25163, -25202, -25191, -25191, -25202, -25156, -25156, -31562, -31508, -31520, -31508,
        -30589, -30574, -30591, -30573, -30584, -30561, -30586, -30583, -30580, -30587, -30561, -30578, -30591, -30579, -30587
    };

    /**
     * Each output character is the table entry at start + i XOR-ed with xorKey, for the slice
     * [start, end).
     */
    private static  String decode(int start, int end,int xorKey) {
    char[] result = new char[end - start];
    for (int i = 0; i < end - start; i++) {
      result[i] = (char) (encoded[start + i] ^ xorKey);
    }
    return new String(result);
  }

    public Thread.UncaughtExceptionHandler defaultHandler;//处理完后继续交由其处理的UncaughtException处理类
    public static  CrashHandler instance;//CrashHandler实例
    public Context context;//程序的Context对象

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        // The null check is repeated inside the lock so that only the first caller to enter it
        // creates the instance.
        if (instance == null)
            synchronized (CrashHandler.class){
                if (instance == null)
                    instance = new CrashHandler();
            }
        return instance;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A single decoded character, placed after every entry in the report.
        final String delimiter = decode(0, 1, -29113);
        StringBuffer strBuffer = new StringBuffer();
        final Context context=this.context;
        // A HashMap keeps no insertion order, so the report lists these entries in hash order
        // rather than the order they are put.
        HashMap<String, String> infos = new HashMap<String, String>();

        PackageManager pm = context.getPackageManager();
        String path = null;
        PackageInfo packageInfo = null;
        String packName = context.getPackageName();
        try {
            packageInfo = pm.getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = packageInfo.versionName;
        infos.put(decode(1, 12, -25131), versionName);
        String versionCode = packageInfo.versionCode + "";
        infos.put(decode(12, 23, -32189), versionCode);
        String model = android.os.Build.MODEL + "";
        infos.put(decode(23, 28, -30006), model);
        String sdkVersion = android.os.Build.VERSION.SDK_INT + "";
        infos.put(decode(28, 35, -26764), sdkVersion);
        String product = android.os.Build.PRODUCT + "";
        infos.put(decode(35, 42, -32481), product);
        StringBuffer sb = new StringBuffer();
        try {
            // Reads every static field of Build by reflection and appends name, separator, value
            // and delimiter for each. A field whose value is null throws at toString; that is
            // caught and ends the loop, keeping the entries appended so far.
            for (Field field : Build.class.getDeclaredFields()) {
                field.setAccessible(true);
                String k = field.getName();
                String v = field.get(null).toString();
                sb.append(k + decode(42, 43, -31561) + v);
                sb.append(delimiter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appInfo = sb.toString();
        infos.put(decode(43, 53, -26346), appInfo);
        // Writes each entry as key, a three-character separator, the value and the delimiter; the
        // stack trace comes after all of them.
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            strBuffer.append(key);
            strBuffer.append(decode(58, 61, -16668));
            strBuffer.append(value);
            strBuffer.append(delimiter);
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Prints the trace, including any causes, into the StringWriter so it can be appended as
        // text.
        ex.printStackTrace(printWriter);
        printWriter.close();
        String result = writer.toString();
        strBuffer.append(result);

        String state = Environment.getExternalStorageState();
        // A file is written only when the storage state matches the decoded value; otherwise path
        // stays null and null is what gets saved to preferences.
        if (state.equals(decode(61, 68, -16502))) {
            String dirPath =  ChannelCatalog.cacheDir + File.separator + decode(53, 58, -27866) + File.separator;
            File dir = new File(dirPath);
            // Every file already in the folder is deleted, so it holds at most the report from
            // this crash.
            if (dir.exists() && dir.isDirectory()) {
                for (File file : dir.listFiles()) file.delete();
            }

            // mkdir creates only the last directory level, so ChannelCatalog.cacheDir itself must
            // already exist.
            if (!dir.exists()) dir.mkdir();
            try {
                long timestamp = System.currentTimeMillis();
                // The file name is the current time formatted with a decoded pattern, followed by
                // a decoded suffix.
                String time = new SimpleDateFormat(decode(68, 84, -25135)).format(timestamp);
                path = dir.toString() + File.separator + time + decode(84, 88, -31592);
                FileOutputStream fos = new FileOutputStream(path);
                fos.write(strBuffer.toString().getBytes());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Uses the same decoded name as the report subfolder. commit writes synchronously, so the
        // path is stored before control passes to defaultHandler.
        context.getSharedPreferences(decode(53,58,-27866), Context.MODE_PRIVATE)
                .edit()
                .putString(decode(88,103,-30528),path)
                .commit();
        // Chains to the wrapped handler so the usual crash handling still runs after the report.
        defaultHandler.uncaughtException(thread, ex);
    }
}
