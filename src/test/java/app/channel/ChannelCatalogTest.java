/*
 * Checks how AppInitializer.init builds a ChannelCatalog under Robolectric. Each test saves a
 * channel list address through AppRun.list, runs init and inspects the catalog it leaves in
 * AppInitializer.cacheHelper. In the list text, a "name,#genre#" line starts a category, and a
 * channel line holds links separated by '#', each with an optional label after '$'. The catalog's
 * index 0 holds favourites, so most checks start at index 1. The cache directory is emptied before
 * and after each test, and the static indices and flags on ChannelCatalog and AppInitializer
 * persist between tests.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.util.Base64;
import android.os.storage.StorageManager;

import app.crash.AppInitializer;
import app.crash.NetUtils;

import com.player.activity.AppRun;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import setting.MySettings;

/**
 * Robolectric supplies SharedPreferences and a shadowed StorageManager on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelCatalogTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File dir = new File(ChannelCatalog.cacheDir);

    @Before
    @After
    public void clean() {
        AppInitializer.ready = false;
        // Created first because listFiles returns null for a missing directory.
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        volumes(dir.getParentFile());
    }

    private void volumes(File root) {
        StorageManager sm = app.getSystemService(StorageManager.class);
        shadowOf(sm).resetStorageVolumeList();
        // Leaves exactly one mounted volume, rooted at the cache directory's parent.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder(root.getName(), root, "", UserHandle.SYSTEM, Environment.MEDIA_MOUNTED).build());
    }

    /** AppInitializer.init() as PlayerActivity runs it; list null: no list address. */
    private ChannelCatalog load(String list) throws Exception {
        MySettings.get().saveChannelUrl(list == null ? "" : AppRun.list(list));
        AppInitializer init = new AppInitializer(app);
        // Index 0 marks completion and index 1 an error. An array is used because the lambdas may
        // capture only effectively final locals.
        boolean[] done = new boolean[2];
        init.completeListener = r -> done[0] = true;
        init.errorListener = m -> done[1] = true;
        init.init();
        // These checks only hold because both listeners run before init() returns.
        assertTrue(done[0]);
        assertFalse(done[1]);
        return AppInitializer.cacheHelper;
    }

    private static String titles(ChannelCatalog c) {
        // Example: categories favourites, News and Sport give "News;Sport;", skipping index 0 and
        // ending with a semicolon.
        StringBuilder s = new StringBuilder();
        for (ChannelCategory g : c.subList(1, c.size())) {
            s.append(g.title).append(';');
        }
        return s.toString();
    }

    @Test
    public void initReadsCategoriesLinksLabelsAndMergesNames() throws Exception {
        // The two City lines merge into one channel whose links keep list order.
        ChannelCatalog c = load("News,#genre#\nCity,http://h/1$HD#http://h/2\nCity,http://h/3$SD\nSport,#genre#\nBall,http://h/4\n");

        assertEquals("News;Sport;", titles(c));
        Channel city = c.get(1).channels.get(0);
        assertEquals(1, c.get(1).channels.size());
        assertEquals(Arrays.asList("http://h/1", "http://h/2", "http://h/3"), city.href);
        // A link without '$' gets an empty label.
        assertEquals(Arrays.asList("HD", "", "SD"), city.stash);
        assertEquals(0, AppInitializer.jsonArray.length());
    }

    @Test
    public void playlistFilesBecomeCategories() throws Exception {
        ChannelCatalog.saveFile("Radio", "Jazz,http://r/1$A#http://r/2\nJazz,http://r/3\nRock,http://r/4\n");
        // The link separator twice in a file name: the part before the first is dropped.
        ChannelCatalog.saveFile("1#Music#HD", "Blues,http://r/5\n");
        // Expected catalog: favourites, News, and one category per playlist file.
        ChannelCatalog c = load("News,#genre#\nCity,http://h/1\n");

        assertEquals(4, c.size());
        assertTrue(titles(c).startsWith("News;") && titles(c).contains(";Music"));
        // The two file categories may come in either order, so the one whose title starts with
        // Music is dropped.
        c.remove(c.get(2).title.startsWith("Music") ? 2 : 3);
        assertEquals("News;Radio;", titles(c));
        Channel jazz = c.get(2).channels.get(0);
        assertEquals(Arrays.asList("http://r/1", "http://r/2", "http://r/3"), jazz.href);
        // Links from repeated Jazz lines join one channel, with an empty label where none was
        // given.
        assertEquals(Arrays.asList("A", "", ""), jazz.stash);
        assertEquals("Rock", c.get(2).channels.get(1).title);
    }

    @Test
    public void savedJsonCategoriesComeBackWithIdsAtTheFirstLoad() throws Exception {
        ChannelCatalog first = load("News,#genre#\nCity,http://h/1\nPort,http://h/2#http://h/3\n");
        // Stored as init() reads them: the catalog's own JSON, deflated, in Base64.
        MySettings.get().prefs.edit().putString("encoded_data", Base64.encodeToString(NetUtils.compress(first.toJson().toString().getBytes()), Base64.NO_WRAP)).commit();
        // With an empty list address, only the saved JSON feeds the catalog.
        ChannelCatalog c = load(null);

        // The saved JSON holds first's index-0 category too, so it comes back as the first listed
        // category and shifts News to index 2.
        assertEquals(first.get(0).title + ";" + titles(first), titles(c));
        Channel port = c.get(2).channels.get(1);
        assertEquals("Port", port.title);
        assertEquals(Arrays.asList("http://h/2", "http://h/3"), port.href);
        // The number restored with Port leads back to offset 1 of category 2.
        Map<String, Integer> at = c.locateChannel(Integer.parseInt(port.number));
        assertEquals(2, (int) at.get(ChannelCatalog.CATEGORY_KEY));
        assertEquals(1, (int) at.get(ChannelCatalog.OFFSET_KEY));

        AppInitializer.ready = true;
        // With ready set, a new catalog is expected to hold a single category.
        assertEquals(1, new ChannelCatalog(app).size());
    }

    @Test
    public void favouritesHiddenCategoriesAndSavedPosition() throws Exception {
        Channel world = new Channel();
        world.title = "World";
        MySettings.get().setFavoredChannel(world, true);
        MySettings.get().toggleHideCategory("Sport");
        // Saved before init so the catalog can read the position back into its static indices.
        MySettings.get().savePosition(2, 1);
        ChannelCatalog c = load("News,#genre#\nCity,http://h/1\nWorld,http://h/2\nSport,#genre#\nBall,http://h/3\nFilms,#genre#\nF1,http://h/4\nF2,http://h/5\n");

        // Sport is hidden, so only News and Films remain after favourites.
        assertEquals("News;Films;", titles(c));
        assertEquals(1, c.get(0).channels.size());
        // The favourites category holds the same World object as News, not a copy.
        assertSame(c.get(1).channels.get(1), c.get(0).channels.get(0));
        assertTrue(c.get(0).channels.get(0).favored);
        assertEquals(2, ChannelCatalog.categoryIndex);
        assertEquals(1, ChannelCatalog.channelIndex);
    }

    @Test
    public void playlistFileOrderIsAContract() {
        // Each comparator gives two names without the separator opposite answers (here: equal).
        File x = new File("x"), y = new File("y");
        // The sum is 0 when swapping the arguments swaps the answer.
        assertEquals(0, new FileNameComparator(null).compare(x, y) + new FileNameComparator(null).compare(y, x));
        assertEquals(0, new FileOrderComparator(null).compare(y, x) + new FileOrderComparator(null).compare(x, y));
    }

    @Test
    public void locateNextAndCurrent() throws Exception {
        // Layout: 0 favourites, 1 A with a1 and a2, 2 B with b1.
        ChannelCatalog c = load("A,#genre#\na1,http://h/1\na2,http://h/2\nB,#genre#\nb1,http://h/3\n");

        assertEquals(2, (int) c.locateChannel(3).get(ChannelCatalog.CATEGORY_KEY));
        Map<String, Integer> at = c.locateChannel(99);
        // An unknown number such as 99 falls back to category 1, offset 0.
        assertEquals(1, (int) at.get(ChannelCatalog.CATEGORY_KEY));
        assertEquals(0, (int) at.get(ChannelCatalog.OFFSET_KEY));

        ChannelCatalog.categoryIndex = 1;
        ChannelCatalog.channelIndex = 2;
        // A's channels fill offsets 0 and 1, so from channelIndex 2 the next channel is B's first,
        // and categoryIndex follows it.
        assertSame(c.get(2).channels.get(0), c.nextChannel());
        assertEquals(2, ChannelCatalog.categoryIndex);

        ChannelCatalog.categoryIndex = 9;
        ChannelCatalog.channelIndex = 1;
        // Category index 9 is out of range, so both indices are reset to the first real category
        // and its first channel.
        assertSame(c.get(1), c.getCurrentCategory());
        assertEquals(1, ChannelCatalog.categoryIndex);
        assertEquals(0, ChannelCatalog.channelIndex);
    }

    @Test
    public void backupIdsFollowListingAndDelete() throws Exception {
        ChannelCatalog.saveFile("yy", "y1,http://127.0.0.1/y1\n");
        // The second line has no comma, so it cannot form a channel.
        ChannelCatalog.saveFile("zz", "z1,http://127.0.0.1/z1\nno separator\n");
        // The listing order is captured here because backup ids follow it.
        File[] files = dir.listFiles();
        JSONObject backup = ChannelCatalog.buildBackupJson();
        JSONArray list = backup.getJSONArray(backup.keys().next());
        assertEquals(2, list.length());
        for (int i = 0; i < 2; i++) {
            String entry = list.getJSONObject(i).toString(), name = files[i].getName().replaceFirst("\\..*", "");
            // Each entry holds its file name, the id i + 1 in listing order, and the file's
            // channel text.
            assertTrue(entry.contains("\"" + name + "\"") && entry.contains("\"" + (i + 1) + "\"") && entry.contains(name.charAt(0) + "1,http:"));
        }
        assertFalse(list.toString().contains("no separator"));
        int z = files[0].getName().startsWith("zz") ? 0 : 1;
        // Only two files exist, so id 3 deletes nothing.
        ChannelCatalog.deleteCacheFile(3);
        assertTrue(files[0].exists() && files[1].exists());
        // Ids start at 1, so z + 1 deletes only the zz file.
        ChannelCatalog.deleteCacheFile(z + 1);
        assertFalse(files[z].exists() || !files[1 - z].exists());
    }
}
