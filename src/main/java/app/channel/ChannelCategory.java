package app.channel;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import setting.MySettings;

public class ChannelCategory {
    public String title;
    public String icon = "";
    public ArrayList<Channel> channels = new ArrayList<>();
    public ArrayList<Channel> favoriteChannels = new ArrayList<>();
    public ChannelCategory() {
    }

    /**
     * Channels sharing a title are merged. The first one keeps its place and gains the URLs of the
     * later ones, which are discarded. A missing channel array is not caught here.
     */
    public ChannelCategory(Context context, JSONObject group) {
        MySettings mySettings = new MySettings(context);
        title = group.optString(decode(0, 13, 9985));
        icon = group.optString(decode(13, 16, 8782));
        JSONArray channelArray = group.optJSONArray(decode(16, 24, 5205));
        for (int top = 0; top < channelArray.length(); top++) {
            Channel channel = new Channel(channelArray.optJSONObject(top));
            channel.parent = title;
            int index = -1;
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).title.equals(channel.title)) {
                    index = i;
                    break;
                }
            }
            // Favourite status is checked only for the first channel with a given title. Merged
            // duplicates never affect it.
            if (index == -1) {
                channels.add(channel);
                if (mySettings.isChannelFavored(channel)) {
                    favoriteChannels.add(channel);
                    channel.favored = true;
                }
            } else {
                Channel inSystem = channels.get(index);
                inSystem.href.addAll(channel.href);
            }
        }
    }

    private static short[] encodedChars = {10082, 10080, 10101, 10084, 10086, 10094, 10099, 10104, 10078, 10095, 10080, 10092, 10084, 8766, 8765, 8761, 5174, 5181, 5172, 5179, 5179, 5168, 5177, 5158};

    private static String decode(int a, int b, int c) {
        char[] chars = new char[b - a];
        for (int i = 0; i < b - a; i++) {
            chars[i] = (char)(encodedChars[a + i] ^ c);
        }
        return new String(chars);
    }

}
