package app.channel;

import java.io.File;
import java.util.Comparator;

/**
 * Files whose names contain the separator sort before those that do not, ordered by the number in
 * front of it; equal numbers, and two names without it, compare equal.
 */
public class FileOrderComparator implements Comparator<File> {
	private static short[] encodedArray = new short[]{7772};

	public FileOrderComparator(ChannelCatalog catalog) {
	}

	private static String decode(int from, int to, int seed) {
		char[] result = new char[to - from];

		for (int i = 0; i < to - from; ++i) {
			result[i] = (char) (encodedArray[from + i] ^ seed);
		}

		return new String(result);
	}

	@Override
	public int compare(File firstFile, File secondFile) {
		String separator = decode(0, 1, 7807);
		if (firstFile.getName().contains(separator) && secondFile.getName().contains(separator)) {
			return Integer.compare(Integer.parseInt(firstFile.getName().split(separator)[0]), Integer.parseInt(secondFile.getName().split(separator)[0]));
		} else if (firstFile.getName().contains(separator)) {
			return -1;
		} else {
			return secondFile.getName().contains(separator) ? 1 : 0;
		}
	}
}
