package app.channel;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator<File> {

    public FileNameComparator(ChannelCatalog catalog) {
    }

    /**
     * Names containing the separator sort first, ordered by the integer before it. Equal numbers,
     * and two names without it, give 0. A non-numeric prefix throws NumberFormatException.
     */
    @Override
    public int compare(File file1, File file2) {
        String regex = decode(0, 1, 11563);
        if (file1.getName().contains(regex)) {
            if (!file2.getName().contains(regex)) {
                return -1;
            }
            int a = Integer.parseInt(file1.getName().split(regex)[0]);
            int b = Integer.parseInt(file2.getName().split(regex)[0]);
            return Integer.compare(a, b);
        }
        return file2.getName().contains(regex) ? 1 : 0;
    }

    private static short[] encodedChars = {11528};

    private static String decode(int a, int b, int c) {
        char[] chars = new char[b - a];
        for (int i = 0; i < b - a; i++) {
            chars[i] = (char)(encodedChars[a + i] ^ c);
        }
        return new String(chars);
    }
}
