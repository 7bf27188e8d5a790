package com.bribetro.bts.utils;

import com.bribetro.bts.R;

/**
 * Shared lists: the tracks seeded into the music table, the more-apps entries, and the play modes
 * MusicActivity cycles through after a track ends.
 */
public class Utils {

    /**
     * The play modes. The tests cycle them by tapping the mode button: NEXT, then REPEAT, then
     * RANDOM, then back to NEXT.
     */
    public static final int NEXT = 1;
    public static final int REPEAT = 2;
    public static final int RANDOM = 3;

    /**
     * Raw audio ids, read by index together with names.
     */
    public static final int[] urls = {R.raw.track1, R.raw.track2, R.raw.track3};

    /**
     * Keep the same length and order as urls, because the seeded rows pair them by index.
     */
    public static final String[] names = {"Track 1", "Track 2", "Track 3"};

    /**
     * One icon per more-apps cell; links holds the page each one opens.
     */
    public static final int[] images = {R.drawable.icon1, R.drawable.icon2, R.drawable.icon3};

    /**
     * Keep the same length and order as images, because cell i opens links[i].
     */
    public static final String[] links = {
            "https://example.com/app1",
            "https://example.com/app2",
            "https://example.com/app3"
    };
}
