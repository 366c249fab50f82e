package com.player.views;

import static com.player.views.GVideoPlayer.scaledSize;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GVideoPlayerTest {

    @Test
    public void scaledSizeFitsRatioInBox() {
        assertArrayEquals(new int[]{400, 300}, scaledSize(0, 400, 300, 0, 0));
        assertArrayEquals(new int[]{400, 200}, scaledSize(0, 400, 300, 100, 50));
        assertArrayEquals(new int[]{150, 300}, scaledSize(0, 400, 300, 50, 100));
        assertArrayEquals(new int[]{400, 300}, scaledSize(1, 400, 300, 100, 50));
        assertArrayEquals(new int[]{400, 225}, scaledSize(2, 400, 300, 0, 0));
        assertArrayEquals(new int[]{266, 200}, scaledSize(3, 1000, 200, 0, 0));
    }
}
