package global.myphotokeyboard.model;

import global.myphotokeyboard.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keyboard layouts for e-mail fields and the emoji committed from the emoji panels.
 */
public class EmojiUtils {

    // Indexed by language (48), and by layout type (5) for the page a one-shot capital returns to and the
    // caps-lock page.
    public static int[] layoutXmls = repeat(48, R.xml.email_querty);
    public static int[] emailLayouts = repeat(5, R.xml.email_querty);
    public static int[] capsOnEmailLayouts = repeat(5, R.xml.capson_email_querty);

    // Code point ranges as (first, count) pairs: people, nature, objects, travel, symbols, hearts.
    public static String[] peopleEmoji = emoji(0x1F600, 80, 0x1F910, 43, 0x1F440, 1, 0x1F442, 15, 0x1F466, 34,
            0x1F9D0, 16);
    public static String[] natureEmoji = emoji(0x1F400, 63, 0x1F300, 33, 0x1F330, 6, 0x1F337, 14);
    public static String[] objectEmoji = emoji(0x1F4A0, 93, 0x1F4FF, 25, 0x1F380, 20, 0x1F3A0, 43, 0x1F9E2, 30,
            0x1F451, 18);
    public static String[] travelEmoji = emoji(0x1F680, 70, 0x1F3E0, 17, 0x1F5FB, 5, 0x1F6F4, 6);
    public static String[] symbolEmoji = emoji(0x1F518, 38, 0x1F550, 24, 0x1F191, 10, 0x1F232, 5, 0x1F238, 3,
            0x1F250, 2, 0x1F201, 1, 0x1F21A, 1, 0x1F22F, 1, 0x1F18E, 1, 0x1F7E0, 12, 0x23, 1, 0x2A, 1, 0x30, 10,
            0xA9, 1, 0xAE, 1, 0x203C, 1, 0x2049, 1, 0x2122, 1, 0x2139, 1, 0x2194, 6, 0x21A9, 2, 0x231A, 2,
            0x2328, 1, 0x23CF, 1, 0x23E9, 2, 0x23ED, 3, 0x23F1, 3, 0x23F8, 3, 0x24C2, 1, 0x25AA, 2, 0x25B6, 1,
            0x25C0, 1, 0x25FB, 4, 0x2600, 5, 0x260E, 1, 0x2611, 1, 0x2614, 2, 0x2618, 1, 0x2622, 2, 0x2626, 1,
            0x262A, 1, 0x262E, 2, 0x2638, 1, 0x2640, 1, 0x2642, 1, 0x2648, 12, 0x2660, 1, 0x2663, 1, 0x2665, 2,
            0x2668, 1, 0x267B, 1, 0x267F, 1, 0x2692, 6, 0x2699, 1, 0x269B, 2, 0x26A0, 2, 0x26AA, 2, 0x26B0, 2,
            0x26BD, 2, 0x26C4, 2, 0x26C8, 1);
    public static String[] heartEmoji = emoji(0x2764, 1, 0x2763, 1, 0x1F493, 13, 0x1F5A4, 1, 0x1F9E1, 1, 0x1F48B, 2,
            0x1F60D, 1);

    private static int[] repeat(int count, int id) {
        int[] ids = new int[count];
        Arrays.fill(ids, id);
        return ids;
    }

    // ASCII code points become keycaps; other characters of the basic plane get the emoji
    // variation selector.
    private static String[] emoji(int... ranges) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < ranges.length; i += 2)
            for (int cp = ranges[i]; cp < ranges[i] + ranges[i + 1]; cp++)
                list.add(new String(Character.toChars(cp))
                        + (cp < 0x80 ? "\uFE0F\u20E3" : cp < 0x10000 ? "\uFE0F" : ""));
        return list.toArray(new String[0]);
    }
}
