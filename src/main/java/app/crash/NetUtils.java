/*
 * Groups static helpers that find network addresses, format dates and durations, and fire a GET
 * request on a worker thread. It also compresses and inflates zlib data, checks URLs for fixed
 * substrings, and saves a splash image into app-private storage. Date patterns, separators and
 * fixed strings come from one table of XOR-encoded shorts through decode. None of the helpers
 * share state, so each can be called on its own.
 */
package app.crash;

import android.content.Context;
import android.net.Uri;

import com.player.activity.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import setting.MySettings;

public class NetUtils {
  private static short[] encoded = {1331, 1331, 1331, 1331, 1287, 1287, 1326, 1326, 6022, 6022, 6132, 6051, 6051, 6132, 6077, 6077, 2041, 2028, 2030, 1976, 2022, 2041, 2028, 2030, 1976,
      2022, 2041, 2028, 2030, 1976, 5421, 5432, 5434, 5484, 5426, 5421, 5432, 5434, 5484, 4242, 4238, 4238, 4234, 4288, 4309, 4309, 4299, 4296, 4301, 4308, 4298, 4308, 4298, 4308,
      4299, 4288, 6939, 9056, 9004, 8994, 9003, 9057, 9015, 8994, 8995, 9072, 9004, 8994, 9003, 9074, 9020, 9016, 8998, 9019, 9004, 8999, 8976, 9004, 8999, 9006, 8993, 9065, 9020,
      9002, 9021, 9017, 9002, 9021, 9074, 7871, 563, 636, 625, 552, 712, 1047, 1101, 1098, 4504, 3604, 3691, 3703, 3695, 3693, 3604, 5560, 5571, 5569, 5592, 5587, 5560, 7525, 7469,
      7459, 7486, 7484, 7445, 7462, 7459, 7484, 7471, 7525, 4559, 4549, 4546, 4563, 4568, 4507, 4564, 4547, 4549, 4575, 4568, 4563, 4549, 4549, 4571, 4569, 4564, 4575, 4570, 4563,
      7711, 7701, 7698, 7683, 7688, 7755, 7684, 7699, 7701, 7695, 7688, 7683, 7701, 7701, 8313, 8292, 8294, 8254, 8307, 8317, 8294, 8313, 8308, 8309, 8319, 8254, 8307, 8318, 1167,
      1228, 1225, 1238, 1221, 1167, 1232, 1234, 1231, 1223, 1234, 1217, 1229, 1167, 1228, 1225, 1238, 1221, 1167, 3809, 3809, 3809, 3809, 3797, 3797, 3836, 3836, 3792, 3792, 3829,
      3829, 3819, 3819, 9851, 9851, 9851, 9851, 9775, 9807, 9807, 9775, 9830, 9830, 3299, 3296, 3310, 3307, 3302, 3297, 3304, 3233, 3327, 3297, 3304, 9832
  };

  /**
   * Returns the slice [start, end) of the table with each entry XOR-ed with xorKey and cast to a
   * char.
   */
  private static  String decode(int start, int end,int xorKey){
		char[] result = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			result[i] = (char) (encoded[start + i] ^ xorKey);
		}
		return new String(result);
	}

 /**
  * Returns the first address that is both non-loopback and IPv4, in interface order, or "" when
  * none exists or listing interfaces fails.
  */
 public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			return "";
		}
		return "";
	}

  public static String getDateDaysAgo(int days) {
    SimpleDateFormat sdf = new SimpleDateFormat(decode(0, 8, 1354));
    long now = System.currentTimeMillis();
    // Counts back (6 - days) whole days, so days = 6 gives today and days = 0 gives 6 × 86,400,000
    // ms, or six days, earlier.
    now = now - (6 - days) * 24 * 3600 * 1000;
    return sdf.format(now);
  }

    /**
     * diff is in seconds; 3725 gives hours 1, minutes (62 % 60) = 2 and seconds 5, and so uses the
     * hour pattern.
     */
    public static String formatDuration(long diff) {
        long hours = diff / 3600;
        long minutes = (diff / 60) % 60;
        long seconds = diff % 60;
        if (hours >= 24) {
            SimpleDateFormat sf = new SimpleDateFormat(decode(8, 16, 6094));
            // From 24 hours on, the value is treated as a point in time in milliseconds and
            // printed with a date pattern instead of a duration.
            return sf.format(diff * 1000);
        }
        if (hours > 0)
            return String.format(decode(16, 30, 2012), hours, minutes, seconds);
        else
            return String.format(decode(30, 39, 5384), minutes, seconds);
    }

    /**
     * Builds a request address from a decoded prefix plus name, followed by the source's host,
     * port, trimmed last path segment and query. It sends that request on a new thread and returns
     * at once with the local path, without waiting for the request.
     */
    public static String startDownload(String url, String name) {
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder(decode(39, 56, 4346)).append(name);
        // The returned local path is the prefix plus name and the source's last path segment; a
        // decoded suffix is added further on when that segment lacks the separator character.
        String local = sb.toString() + decode(56, 57, 6964) + uri.getLastPathSegment();
        sb.append(decode(57, 89, 9039));
        sb.append(uri.getHost());
        sb.append(decode(89, 90, 7813));
        sb.append(uri.getPort());
        sb.append(decode(90, 94, 533));
        String lastPath = uri.getLastPathSegment();
        int index = lastPath.indexOf(decode(94, 95, 742));
        // Only the part of the last segment before the first separator character is forwarded;
        // without the separator, the whole segment is used.
        if (index != -1) sb.append(lastPath.substring(0, index));
        else {
            sb.append(lastPath);
            local += decode(95, 98, 1081);
        }
        // Any query string is carried over behind a one-character decoded prefix.
        if (uri.getQuery() != null) sb.append(new StringBuilder(decode(98, 99, 4542)).append(uri.getQuery()).toString());
        final String downloadStr = sb.toString();
        new Thread(new DownloadTask(downloadStr)).start();
        return local;
    }

    public static boolean isSuspicious(String url) {
        // Returns true as soon as the URL contains any one of seven decoded substrings; the checks
        // run left to right.
        return url.contains(decode(99, 105, 3643)) || url.contains(decode(105, 111, 5527)) || url.contains(decode(111, 122, 7498))
                || url.contains(decode(122, 142, 4534)) || url.contains(decode(142, 156, 7782)) || url.contains(decode(156, 170, 8208))
                || url.contains(decode(170, 189, 1184));
    }

    public static byte[] compress(byte[] data) throws IOException {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            // deflate fills up to 1024 bytes per call, so the loop runs until the compressor
            // reports the whole input is written out.
            while (!deflater.finished()) {
                int count = deflater.deflate(buffer);
                bos.write(buffer, 0, count);
            }
            // end frees the compressor's native memory; it is reached only when the loop completes
            // without throwing.
            deflater.end();
        } finally {
            bos.close();
        }
        return bos.toByteArray();
    }

    /**
     * Returns epoch seconds for the parsed time; on a ParseException it returns the current time
     * in seconds instead.
     */
    public static long parseTimestamp(String aTime) {
        long remaining = 0;
        try {
            SimpleDateFormat sf = new SimpleDateFormat(decode(189, 203, 3736));
            long end = sf.parse(aTime).getTime();
            remaining = end / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            remaining = System.currentTimeMillis() / 1000;
        }
        return remaining;
    }

    public static String getDateAfterDays(int days) {
        SimpleDateFormat sdf = new SimpleDateFormat(decode(203, 213, 9730));
        long now = System.currentTimeMillis();
        return sdf.format(now + days*24*3600*1000);

    }

    public static void downloadSplash() {
        String originURL = MySettings.get().getSplashPng();
        // The image is saved under a fixed decoded file name in the app's private files, replacing
        // any earlier copy.
        String destinyName = decode(213, 224, 3215);
        try {
            URL u = new URL(originURL);
            try (InputStream is = u.openStream();
                 OutputStream os = MyApplication.instance.openFileOutput(destinyName, Context.MODE_PRIVATE)) {
                byte[] b = new byte[1024];
                int length;
                while ((length = is.read(b)) > 0) os.write(b, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if inflating fails, including on input that ends before the compressed data
     * does, so callers must handle null. The buffer starts at the input length as a size estimate.
     */
    public static byte[] decompress(byte[] data) {
        // The input length is only an initial capacity; the stream grows as inflated output
        // exceeds it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        Inflater decompresser = new Inflater();
        byte[] output = null;
        try {
            decompresser.setInput(data);
            byte[] buf = new byte[256];
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buf);
                // Zero output while the inflater needs more input means the data ended early;
                // throwing ends a loop that would otherwise spin forever.
                if (count == 0 && decompresser.needsInput()) {
                    throw new DataFormatException();
                }
                bos.write(buf, 0, count);
            }
            output = bos.toByteArray();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and failure alike, freeing the inflater's native memory.
            decompresser.end();
        }
        return output;
    }

    public static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equals(interfaceName)) {
                    byte[] macArr = intf.getHardwareAddress();
                    StringBuffer mac = new StringBuffer();
                    for (int i = 0; i < macArr.length; i++) {
                        // Masking with 0xff reads each byte as unsigned and pads single digits, so
                        // -1 becomes "ff" and 10 becomes "0a".
                        String temp = Integer.toHexString(macArr[i] & 0x000000ff);
                        if (temp.length() < 2) mac.append(0);
                        mac.append(temp);
                        // The decoded separator goes between bytes but not after the last one, so
                        // six bytes give six hex pairs and five separators.
                        if (i != macArr.length - 1) mac.append(decode(224, 225, 9810));
                    }
                    return mac.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no interface has the given name or any step throws.
        return "";
    }

    /** Sends one GET to the address, as the local engine's command, and drops the answer. */
    public static class DownloadTask implements Runnable {
        public final String url;

        public DownloadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Asking for the response code makes the request go out and waits for the status
                // line; the body is never read.
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
