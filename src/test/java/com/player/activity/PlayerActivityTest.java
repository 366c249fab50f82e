package com.player.activity;

import static org.junit.Assert.assertEquals;

import app.channel.ChannelCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void startPlaysTheFirstChannelOfTheList() throws Exception {
        PlayerActivity activity = AppRun.start(AppRun.list("News,#genre#\nCity News,http://127.0.0.1/city.m3u8\nWorld News,http://127.0.0.1/world.m3u8\n"));

        assertEquals("http://127.0.0.1/city.m3u8", activity.videoPlayer.videoPath);
        assertEquals("City News", ChannelCatalog.channelTitle);
    }
}
