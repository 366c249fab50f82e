/*
 * Builds a fixed-order list of titled groups of text entries; each group is a ListItem holding a
 * title and an items list. Most titles and entries come from a built-in table. One group copies
 * ChannelCatalog.categoryNames and another copies AppInitializer.pendingList, and each is added
 * only when its source is non-empty. One shared instance is created on first request, and each
 * request refills only the first group from the caller's entries.
 */
package app.player.ui2;

import app.common.text.builder.TextBuilders;
import app.channel.ChannelCatalog;
import app.crash.AppInitializer;

import java.util.ArrayList;
import java.util.List;

public class SourceGroupList extends ArrayList<ListItem> {

    /**
     * Set once by getInstance and never rebuilt, so the optional groups reflect their sources at
     * the moment of the first call.
     */
    public static SourceGroupList instance;
    /**
     * Negative entries still decode: after sign extension and the XOR, the cast to char keeps only
     * the low 16 bits.
     */
    private static short[] encodedStrings = {31843, -28877, -27947, 24629, 26845, -30076, 30258, 21101, 23348, 22035, 27746, 29542,
            16785, 19397, 31194, 23941, 3639, 3632, 3644, 3647, 2452, 2458, 2451, -24895, 28451, 29339, 18477, -22091,
            -20679, 27462, -25911, 19927, 27479, 24365, 29126, 32278, -26479, -25880, 29339, 29711, 31229, 2863, 29384,
            9354, 9355, 23913, 4702, 4698, 27581, 7419, 7417, 25883, 7546, 7549, 25754, 4277, 4278, 26964, -26177,
            -28291, 31375, 29992, 29765, 17411, -25506, 26766, -27544, 29387, 30465, 18247, 2612, 2578, 2564, 2579,
            2592, 2566, 2564, 2575, 2581, 2002, 1991, 2000, -29655, 30969, 20000, 32415, 101, 112, 103, 28068, 23959,
            9069, 9080, 9071, 28465, 24455, 8573, 8552, 8575, 30435, 27111, -25757, 28595, 26861, 30697, 27429, -25817,
            17671, 23043, 23656, -19674, 17453, 30162, 22810, -31899, 20105, -27402, 7387, 7374, 7385, -30450, -26031,
            16657, 19561, 27309, 32565, 25128, 22278, 30104, 23788, 27554, 27185, -31654, 24106, 19449, 27424, 18413,
            20191, -25572, 26828, 21147, -25233, -25232, 23690, 16456, 28890, 28903, -21434, 31200, -31451, 22998,
            22738, -26963, 17115, -27962, 17339, -27852, 18242, 16798, 30228, -29727, -27136, 21519, 31346, 32678,
            29833, 17744, 22877, 31744, -31647, 30581, 29035, 23360, 25466, -31318, 20591, 27983, 21683, -30137, 30887,
            29865, -30727};

    /** Decodes an XOR-obfuscated string from the table. */
    private static String decodeString(int start, int end, int key){
        // Same half-open range as elsewhere: end is exclusive, so decodeString(20, 23, key) yields
        // three characters.
        char[] chars = new char[end - start];
        for(int i=0; i<end-start; ++i) chars[i] = (char)(encodedStrings[start+i] ^ key);
        return new String(chars);
    }
    public SourceGroupList() {
        // Starts with only a title; getInstance fills its items on every call.
        ListItem customGroup = new ListItem();
        customGroup.title = decodeString(0, 4, 732);
        ListItem group2 = new ListItem();
        group2.title = decodeString(4, 8, 7654);
        group2.items.add(decodeString(8, 12, 2652));
        group2.items.add(decodeString(12, 16, 4622));
        group2.items.add(decodeString(16, 20, 3590));
        group2.items.add(decodeString(20, 23, 2464));
        ListItem group3 = new ListItem();
        group3.title = decodeString(23, 27, 5922);
        group3.items.add(decodeString(27, 29, 9946));
        group3.items.add(decodeString(29, 31, 4906));
        group3.items.add(decodeString(31, 33, 7752));
        group3.items.add(decodeString(33, 35, 3752));
        group3.items.add(decodeString(35, 37, 6252));
        ListItem group4 = new ListItem();
        group4.title = decodeString(37, 41, 5997);
        group4.items.add(decodeString(41, 43, 2842));
        group4.items.add(decodeString(43, 46, 9403));
        group4.items.add(decodeString(46, 49, 4719));
        group4.items.add(decodeString(49, 52, 7369));
        group4.items.add(decodeString(52, 55, 7496));
        group4.items.add(decodeString(55, 58, 4230));
        ListItem sourcesGroup = new ListItem();
        sourcesGroup.title = decodeString(58, 62, 302);
        // The sources are copied once when the list is built; the cached instance does not see
        // later changes to categoryNames.
        for (int i = 0; i < ChannelCatalog.categoryNames.size(); i++) {
            sourcesGroup.items.add(ChannelCatalog.categoryNames.get(i));
        }
        ListItem group6 = new ListItem();
        group6.title = decodeString(62, 66, 6112);
        group6.items.add(decodeString(66, 70, 5284));
        group6.items.add(decodeString(70, 79, 2657));
        ListItem group7 = new ListItem();
        group7.title = decodeString(79, 84, 1943);
        group7.items.add(decodeString(84, 89, 32));
        group7.items.add(decodeString(89, 94, 9000));
        group7.items.add(decodeString(94, 99, 8504));
        ListItem group8 = new ListItem();
        group8.title = decodeString(99, 103, 4317);
        group8.items.add(decodeString(103, 107, 3795));
        group8.items.add(decodeString(107, 111, 9017));
        group8.items.add(decodeString(111, 115, 2829));
        group8.items.add(decodeString(115, 120, 7326));
        group8.items.add(decodeString(120, 124, 8094));
        group8.items.add(decodeString(124, 128, 2057));
        group8.items.add(decodeString(128, 132, 3855));
        group8.items.add(decodeString(132, 136, 1456));
        ListItem group9 = new ListItem();
        group9.title = decodeString(136, 140, 6050);
        group9.items.add(decodeString(140, 144, 3440));
        group9.items.add(decodeString(144, 148, 9002));
        group9.items.add(decodeString(148, 152, 2633));
        group9.items.add(decodeString(152, 156, 7453));
        group9.items.add(decodeString(156, 160, 6276));
        group9.items.add(decodeString(160, 164, 1545));
        group9.items.add(decodeString(164, 168, 8358));
        group9.items.add(decodeString(168, 172, 4613));
        group9.items.add(decodeString(172, 176, 1088));
        // The four fixed groups always occupy indices 0 to 3. The sources and pending groups are
        // inserted only when non-empty, so group6 lands at index 4, 5 or 6, and later groups shift
        // with it.
        add(customGroup);
        add(group2);
        add(group3);
        add(group4);
        if (ChannelCatalog.categoryNames.size() > 0) {
            add(sourcesGroup);
        }
        if (AppInitializer.pendingList.size() > 0) {
            ListItem pendingGroup = new ListItem();
            pendingGroup.title = decodeString(176, 180, 6734);
            // Copies the pending entries at construction; later additions to pendingList do not
            // reach the cached instance.
            pendingGroup.items.addAll(AppInitializer.pendingList);
            add(pendingGroup);
        }
        add(group6);
        add(group7);
        add(group8);
        add(group9);
    }

    /** Returns the shared list with its first group refilled from the given entries; empty entries get a numbered placeholder. */
    public static SourceGroupList getInstance(List<String> list) {
        if (instance == null) {
            instance = new SourceGroupList();
        }
        // Clearing first makes repeated calls replace the first group's entries instead of
        // appending to them.
        instance.get(0).items.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isEmpty()) {
                // An empty entry at index i gets a decoded prefix followed by its 1-based
                // position; e.g. the third entry, i = 2, gets the prefix followed by 3.
                instance.get(0).items.add(TextBuilders.from(decodeString(180, 182, 2582)).append(i + 1).toString());
            } else {
                instance.get(0).items.add(list.get(i));
            }
        }
        return instance;
    }
}
