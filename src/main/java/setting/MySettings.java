/*
 * Reads and writes the app's settings as typed values under fixed keys in a private preferences
 * file named settings. Each get() builds a new wrapper over MyApplication.context, so what callers
 * share is the file, not the object. Strings fall back to fixed defaults, ints mostly to 0,
 * booleans flip through toggle, and string sets of channel or category titles hold favourites and
 * hidden categories. Every write goes through apply(), which saves in the background, except
 * clearSettings, which uses commit().
 */
package setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.channel.Channel;
import app.crash.NetUtils;

import com.player.activity.MyApplication;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** The app's settings, kept in one SharedPreferences file. */
public class MySettings {
    /**
     * Public because encoded_data has only a getter in this class and is written through this
     * field.
     */
    public final SharedPreferences prefs;

    public MySettings(Context context) {
        this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The settings of the running application. */
    public static MySettings get() {
        // MyApplication.context must be set before the first call.
        return new MySettings(MyApplication.context);
    }

    private String text(String key, String fallback) {
        // The fallback is returned only when the key is absent.
        return prefs.getString(key, fallback);
    }

    private void save(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private int number(String key) {
        return prefs.getInt(key, 0);
    }

    private void save(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** Off until toggled, but for the web server, which the menu's QR panel advertises. */
    private boolean flag(String key) {
        // Example: on a fresh install isUseWebDiy() returns true and isShowTime() returns false.
        return prefs.getBoolean(key, key.equals("use_web_diy"));
    }

    private void toggle(String key) {
        // Reads the current value through flag, so the first toggle of use_web_diy stores false.
        prefs.edit().putBoolean(key, !flag(key)).apply();
    }

    private boolean inSet(String key, String value) {
        // An absent key reads as an empty set, so the answer is false.
        return prefs.getStringSet(key, new HashSet<>()).contains(value);
    }

    private void putInSet(String key, String value, boolean present) {
        // Copied because the set from getStringSet must not be modified, and only a new instance
        // is sure to be saved. Adding a title twice or removing a missing one leaves the set
        // unchanged.
        Set<String> set = new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
        if (present) {
            set.add(value);
        } else {
            set.remove(value);
        }
        prefs.edit().putStringSet(key, set).apply();
    }

    public String getChannelUrl() { return text("channel_url", ""); }
    public void saveChannelUrl(String url) { save("channel_url", url); }
    public String getUserAgent() { return text("user_agent", ""); }
    public void saveUserAgent(String agent) { save("user_agent", agent); }
    public String getSplashPng() { return text("splash_png", ""); }
    public void saveSplashPng(String url) { save("splash_png", url); }
    public void saveAddress(String address) { save("address", address); }
    /**
     * A dash, not an empty string, when no province is saved.
     */
    public String getProvince() { return text("province", "-"); }
    public void saveProvince(String province) { save("province", province); }
    public String getOptionValue() { return text("entry", ""); }
    public void saveEntry(String entry) { save("entry", entry); }

    /** Always valid Base64 of deflated data: by default the compressed form of an empty JSON array. */
    public String getEncodedData() {
        // A null fallback marks an absent key, the only case in which the default is built. That
        // default is not stored, so it is rebuilt on every such call.
        String data = text("encoded_data", null);
        if (data != null) {
            return data;
        }
        try {
            return Base64.encodeToString(NetUtils.compress("[]".getBytes()), Base64.NO_WRAP);
        } catch (IOException e) {
            // Rethrown unchecked so callers need no IOException handling.
            throw new IllegalStateException(e);
        }
    }

    public int getScreenScale() { return number("screen_scale"); }
    public void saveScreenScale(int scale) { save("screen_scale", scale); }
    public int getMediaCodec() { return number("media_codec"); }
    public void saveMediaCodec(int codec) { save("media_codec", codec); }
    public int getTimeOut() { return number("time_out"); }
    public void saveTimeOut(int timeOut) { save("time_out", timeOut); }
    public int getChannelListStyle() { return number("list_style"); }
    public void saveChannelListStyle(int style) { save("list_style", style); }
    /** By default the first category after the favourites. */
    public int getCategoryIndex() { return prefs.getInt("category_index", 1); }
    public int getChannelIndex() { return number("channel_index"); }

    public void savePosition(int categoryIndex, int channelIndex) {
        // Both indices go in one edit, so they are written together.
        prefs.edit().putInt("category_index", categoryIndex).putInt("channel_index", channelIndex).apply();
    }

    /**
     * Keyed by title, so channels with the same title share one link index. The default 0 picks
     * the first link.
     */
    public int getUrlIndex(Channel channel) { return number("url_index_" + channel.title); }
    public void saveUrlIndex(Channel channel, int index) { save("url_index_" + channel.title, index); }
    public int getSeekPos(String name) { return number("seek_" + name); }
    public void saveSeekPos(String name, int position) { save("seek_" + name, position); }

    public boolean isChannelFavored(Channel channel) { return inSet("favourites", channel.title); }
    /**
     * Favourites are stored by title, not by channel object.
     */
    public void setFavoredChannel(Channel channel, boolean favored) { putInSet("favourites", channel.title, favored); }
    public boolean isCategoryHide(String title) { return inSet("hidden_categories", title); }
    /**
     * Flips the title's membership: a hidden category becomes shown and a shown one hidden.
     */
    public void toggleHideCategory(String title) { putInSet("hidden_categories", title, !isCategoryHide(title)); }

    /** The appointment's time in epoch seconds, 0 when none is set. */
    public long getAppointTs() { return prefs.getLong("appoint_ts", 0); }

    /** 1: the category index of the appointment, 2: its channel index. */
    public int getAppointment(int which) { return number("appointment_" + which); }

    public void clearAppointment() {
        // Removing all three keys makes getAppointTs and both getAppointment indices read 0 again.
        prefs.edit().remove("appoint_ts").remove("appointment_1").remove("appointment_2").apply();
    }

    /**
     * commit() writes synchronously. Afterwards every getter returns its default, so use_web_diy
     * reads true again.
     */
    public void clearSettings() { prefs.edit().clear().commit(); }

    public boolean isShowTime() { return flag("show_time"); }
    public void toggleShowTime() { toggle("show_time"); }
    public boolean isShowNetSpeed() { return flag("show_net_speed"); }
    public void toggleShowNetSpeed() { toggle("show_net_speed"); }
    public boolean isEyeProtectMode() { return flag("eye_protect"); }
    public void toggleEyeProtectMode() { toggle("eye_protect"); }
    public boolean isChannelNumHide() { return flag("hide_channel_num"); }
    public void toggleHideChannelNum() { toggle("hide_channel_num"); }
    public boolean isShiJiListStyle() { return flag("popup_list_style"); }
    public void toggleShiJiListStyle() { toggle("popup_list_style"); }
    public boolean isShowEpgList() { return flag("show_epg_list"); }
    public void toggleShowEpgList() { toggle("show_epg_list"); }
    public boolean isQuickExitStyle() { return flag("quick_exit"); }
    public void toggleExitStyle() { toggle("quick_exit"); }
    public boolean isUseP2P() { return flag("use_p2p"); }
    public void toggleUseP2p() { toggle("use_p2p"); }
    public boolean isUseWebDiy() { return flag("use_web_diy"); }
    public void toggleUseWebDiy() { toggle("use_web_diy"); }
    public boolean isRememberPlay() { return flag("remember_play"); }
    public void toggleRememberPlay() { toggle("remember_play"); }
    public boolean isRememberURLIndex() { return flag("remember_url_index"); }
    public void toggleRememberURLIndex() { toggle("remember_url_index"); }
    public boolean isSwitchChannelInAll() { return flag("switch_in_all"); }
    public void toggleSwitchChannelInAll() { toggle("switch_in_all"); }
    public boolean isStartAtPowerOn() { return flag("start_at_power_on"); }
    public void toggleStartAtPowerOn() { toggle("start_at_power_on"); }
    public boolean isReverseSwitchStyle() { return flag("reverse_switch"); }
    public void toggleSwitchStyle() { toggle("reverse_switch"); }
    public boolean isShowSeekBack() { return flag("show_seek_back"); }
    public void toggleShowSeekBack() { toggle("show_seek_back"); }
}
