/*
 * Models a channel read from a JSON object, holding a number, a title and a list of stream URLs,
 * plus stream lists from which playback URLs are read. The JSON constructor fills href from an
 * array, splitting entries on a one-character separator, then registers a default stream list.
 * getCurrentUrl and getNextUrl read only the list at index 6, and return a fixed fallback string
 * when fewer than seven lists exist. Key names and fallbacks come from decode, which XORs slices
 * of a shared static table. The static helpers cast an Object argument and forward one call to it.
 */
package app.channel;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.player.ui2.ChannelListPopup;
import app.crash.NetUtils;

import com.player.activity.PlayerActivity;
import com.player.views.GVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class Channel {

    public String number;
    public String title;
    public String parent;
    public int position;
    /**
     * Filled in array order by the JSON constructor, one entry per non-empty trimmed piece;
     * ChannelCategory appends here the URLs of later channels with the same title.
     */
    public ArrayList<String> href = new ArrayList<>();
    public boolean favored = false;
    public ArrayList<String> stash = new ArrayList<>();
    /**
     * Only index 6 is ever read, so a list with fewer than seven entries makes both URL getters
     * return their fallback.
     */
    public List<StreamList> sources = new ArrayList<>();
    public String sourceTag = "";
    public boolean selected = false;

    public String getCurrentUrl() {
        // Seven is the smallest size at which index 6 exists; the default constructor adds just
        // one list, so its channels always take this branch.
        if (sources.size() < 7)
            return decode(60, 64, 4586);
        StreamList streams = sources.get(6);
        return streams.getCurrentUrl();
    }

    public String getNextUrl() {
        if (sources.size() < 7)
            return decode(64, 68, 2186);
        StreamList streams = sources.get(6);
        int index = streams.getCurrentIndex();
        String url = decode(64, 68, 2186);
        // An index of -1 means no current entry. With three entries and index 1, the URL of entry
        // 2 is returned; index 2 is the last, so the fallback is kept.
        if (index != -1 && index < streams.size() - 1) {
            StreamSource source = streams.get(index + 1);
            url = source.url;
        }
        return url;
    }

    public Channel() {
        sources.clear();
        StreamList streams = new StreamList();
        sources.add(streams);
    }

    /**
     * Any exception while reading leaves number and title at fixed fallback values. This includes the
     * null optJSONArray returns when the array key is absent. URLs added before the failure are
     * kept.
     */
    public Channel(JSONObject json) {
        // A one-character separator; each array entry may hold several URLs joined by it.
        String regex = decode(0, 1, 6292);
        try {
            number = json.optString(decode(1, 15, 8651));
            title = json.optString(decode(15, 27, 9341));
            JSONArray array = json.optJSONArray(decode(27, 39, 5849));
            for (int j = 0; j < array.length(); j++) {
                String url = array.optString(j).trim();
                NetUtils.isSuspicious(url);
                // An entry made of "a", the separator, a space, the separator and "b" splits into
                // "a", " " and "b"; the blank piece is dropped and the rest trimmed, adding two
                // URLs.
                if (url.contains(regex)) {
                    String[] split = url.split(regex);
                    for (String str : split) {
                        if (!str.trim().isEmpty())
                            href.add(str.trim());
                    }
                } else
                    href.add(url.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
            number = decode(39, 41, 6752);
            title = decode(41, 46, 7014);
        }
        // Runs whether or not parsing failed, so every JSON-built channel ends with seven list
        // entries.
        sources.clear();
        StreamSource source = new StreamSource(decode(46, 51, 6153), decode(51, 56, 3775), decode(56, 60, 4099));
        StreamList streams = new StreamList();
        streams.add(source);
        // The same default list is registered seven times; index 6 is the one read back
        sources.add(streams);
        sources.add(streams);
        sources.add(streams);
        sources.add(streams);
        sources.add(streams);
        sources.add(streams);
        sources.add(streams);
    }

    /**
     * Only number, title and urls are written, so a round trip loses sources, group and flags.
     * Returns null if a put fails.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(decode(68, 82, 383), number);
            json.put(decode(82, 94, 7605), title);
            JSONArray array = new JSONArray();
            for (String sz : href) {
                array.put(sz);
            }
            json.put(decode(94, 106, 3250), array);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean enabled = true;

    /**
     * Each decode call reads a fixed slice with its own key, and the slices sit end to end, so
     * changing one string's length shifts the bounds of every later call.
     */
    private static short[] encodedChars = {6327, 8616, 8611, 8618, 8613, 8613, 8622, 8615, 8596, 8613, 8638, 8614, 8617, 8622, 8633, 9246, 9237, 9244, 9235, 9235, 9240, 9233, 9250, 9235, 9244, 9232, 9240, 5818, 5809, 5816, 5815, 5815, 5820, 5813, 5766, 5804, 5803, 5813, 5802, 6733, 6737, 18811, 17069, 18544, -29057, -28535, 6201, 6201, 6195, 6201, 6201, 3725, 3724, 3717, 3722, 3718, 27837, 20330, -28031, 26349, 27988, 20099, -27800, 26372, 29748, 22499, -30200, 32356, 284, 279, 286, 273, 273, 282, 275, 288, 273, 266, 274, 285, 282, 269, 7638, 7645, 7636, 7643, 7643, 7632, 7641, 7658, 7643, 7636, 7640, 7632, 3281, 3290, 3283, 3292, 3292, 3287, 3294, 3309, 3271, 3264, 3294, 3265};

    // XOR-decodes the slice [a, b) of encodedChars with key c
    private static String decode(int a, int b, int c) {
        char[] chars = new char[b - a];
        for (int i = 0; i < b - a; i++) {
            chars[i] = (char)(encodedChars[a + i] ^ c);
        }
        return new String(chars);
    }


    /**
     * Each helper below casts its Object argument to the type it forwards to; passing any other
     * type throws ClassCastException.
     */
    public static void setBufferingListener(Object m, Object listener) {
        ((IMediaPlayer)m).setOnBufferingUpdateListener((IMediaPlayer.OnBufferingUpdateListener) listener);
    }

    public static void applyIndex(Object w, int a) {
        ((ChannelListPopup)w).showGroup(a);
    }

    public static int getViewTop(Object v) {
        return ((View)v).getTop();
    }

    public static int readCount(Object v) {
        return ((RecyclerView.ViewHolder)v).getAdapterPosition();
    }

    public static int getDefaultValue() {
        return 0;
    }

    public static View findView(Object a, int id) {
        return ((AppCompatActivity)a).findViewById(id);
    }

    public static void setVideoPath2(Object a, Object path) {
        ((GVideoPlayer)a).setVideoPath((String) path);
    }

    public static boolean handleTouch(Object d, Object m) {
        return ((GestureDetector)d).onTouchEvent((MotionEvent) m);
    }

    public static StringBuilder appendInt(Object b, int index) {
        return ((StringBuilder)b).append(index);
    }

    public static void refreshPlayer(Object n) {
        ((PlayerActivity)n).restartPlayback();
    }

    public static void resetPlayer(Object player) {
        ((IMediaPlayer)player).reset();
    }

    public static void stopPlayer(Object j) {
        ((PlayerActivity)j).stopPlayer();
    }

    /**
     * Unlike decode, b here is a length rather than an end index, so the slice read is from a up
     * to a + b.
     */
    public static String decodeChars(short[] ec, int a, int b, int c) {
        char[] chars = new char[b];
        for (int i = 0; i < b; i++) {
            chars[i] = (char)(ec[a + i] ^ c);
        }
        return new String(chars);
    }
}
