/*
 * Builds the channel list as an ArrayList of categories, merging three sources in order: a JSON
 * category array, a line-based text listing, and playlist files found under an app-named folder on
 * each storage volume. Category 0 is created first and collects every favored channel from all
 * sources, so real categories start at index 1. Channel numbers come from the instance counter
 * nextChannelId, which every source advances, and locateChannel relies on each category's numbers
 * running upward without gaps. The static categoryIndex and channelIndex hold the shared selection
 * that getCurrentCategory, nextChannel and getCurrentDetail read and repair. Static helpers write,
 * delete and export files in cacheDir and send the broadcasts that changeFilter matches.
 */
package app.channel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Base64;

import app.AppUtils;

import app.crash.AppInitializer;
import app.crash.NetUtils;

import com.player.activity.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import setting.MySettings;

public class ChannelCatalog extends ArrayList<ChannelCategory> {
	/**
	 * Encoded character table read only by decode, each call taking a slice of it.
	 */
	private static short[] z = new short[]{10475, 25225, -29100, 22366, -27474, -28288, 20602, 25718, 30843, 31374, 28187, 32169,
			-25264, 910, 4219, 4220, 7294, 7497, 4564, 3158, 1468, 1459, 1527, 1525, 1534, 1506, 1525, 1459, 1506, 1509,
			1534, 1507, 1520, 1526, 1524, 1777, 1779, 1762, 1728, 1785, 1786, 1763, 1787, 1779, 1734, 1783, 1762, 1790,
			1765, 578, 2315, 2385, 2397, 2385, 6646, 8243, 8311, 8309, 8318, 8290, 8309, 8243, 5919, 7825, 7824, 7810,
			7881, 7900, 4346, 6361, 6275, 6287, 6275, 3937, 3936, 3954, 3865, 3852, 4300, 4289, 4305, 4311, 4317, 4312,
			4300, 4297, 4316, 4301, 8691, 8702, 8686, 8680, 8674, 8679, 8691, 8694, 8675, 8690, 4005, 4000, 4021, 4000,
			8150, 8076, 8064, 8076, 1558, 7892, 7897, 5740, 5731, 5743, 5735, 9098, 3455, 3448, 7345, 7354, 7347, 7356,
			7356, 7351, 7358, 7323, 7356, 7350, 7351, 7338, 5181, 5183, 5162, 5179, 5177, 5169, 5164, 5159, 9157, 32206,
			-25940, 28352, 32094, 31552, 5145, 5147, 5134, 5151, 5149, 5141, 5128, 5123, 5157, 5140, 5147, 5143, 5151,
			3642, 3633, 3640, 3639, 3639, 3644, 3637, 3626};

	static {
		// This block runs before the later field declarations in textual order; the fields below
		// that have no initializer keep these values, but any initializer added to them would
		// overwrite what is set here.
		cacheDir = Environment.getExternalStorageDirectory().getPath() + decode(0, 1, 10436) + AppUtils.instance.appName();
		categoryNames = new ArrayList<>();
		loaded = false;
		categoryIndex = 0;
		channelIndex = 0;
		urlIndex = 0;
		lastLoadTime = 0l;
		lastSaveTime = 0l;
		lastCheckTime = 0l;
		cacheReady = false;
		dirty = false;
		updating = false;
		channelTitle = "";
		streamUrl = "";
		emptyLabel = decode(1, 9, 384);
	}

	public static String cacheDir;
	public static String cm;
	public static ArrayList<String> categoryNames;
	/**
	 * Shared by every instance, so a new catalog sees the selection left by the previous one until
	 * the constructor restores it from MySettings.
	 */
	public static int categoryIndex;
	public static int channelIndex;
	public static int urlIndex;
	public static boolean loaded;
	public static boolean cacheReady;
	public static boolean dirty;
	public static boolean updating;
	public static String emptyLabel;
	public static long lastLoadTime;
	public static long lastSaveTime;
	public static long lastCheckTime;
	public static String channelTitle;
	public static String streamUrl;
	/**
	 * Number for the next channel created; starting at 1 means a value of 1 or less after loading
	 * signals that no channel was counted.
	 */
	public int nextChannelId;
	// Read by the control panel and the gestures; set where PlayerActivity plays.
	public static boolean catchupMode;
	public static boolean pathChanged;
	public static boolean seekMode;
	public static boolean seekAllowed;
	public static long playTime;
	public static long startTime;
	public static long endTime;
	public static String urlParams = "";
	public static String catchupFormat = "";
	public static int selectedIndex;
	// The keys of locateChannel's result: the category index and the offset inside it.
	public static final String CATEGORY_KEY = decode(128, 136, 5214);
	public static final String OFFSET_KEY = decode(116, 128, 7378);

	/**
	 * Steps run in a fixed order: the favorites category, JSON categories, the text listing,
	 * storage files, then removal of hidden categories.
	 */
	public ChannelCatalog(Context ctx) {
		super();
		this.nextChannelId = 1;
		JSONArray categoryArray = AppInitializer.jsonArray;
		String aCm = AppInitializer.channelUrl;
		categoryNames = new ArrayList<>();
		// Always index 0; each source below appends its favored channels here, so this list can
		// mix channels from several categories.
		ChannelCategory backupCategory = new ChannelCategory();
		backupCategory.title = decode(9, 13, 6303);
		this.add(backupCategory);
		// JSON categories are taken only while AppInitializer.ready is false; an exception stops
		// the loop but keeps the categories already added.
		if (!AppInitializer.ready && categoryArray != null) {
			try {
				for (int i = 0; i < categoryArray.length(); i++) {
					ChannelCategory jsonCategory = new ChannelCategory(MyApplication.context, categoryArray.optJSONObject(i));
					// The counter moves past the JSON channels so that numbers given to text and
					// file channels do not overlap them.
					this.nextChannelId += jsonCategory.channels.size();
					this.add(jsonCategory);
					categoryNames.add(jsonCategory.title);
					this.get(0).channels.addAll(jsonCategory.favoriteChannels);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Each piece after the replace and split is handled as one trimmed line.
		String[] lines = aCm.replace(decode(14, 16, 4214), decode(13, 14, 900)).split(decode(13, 14, 900));
		int size = lines.length;
		for (int i = 0; i < size; i++) {
			String line = lines[i].trim();
			// Lines ending with this marker open a new category; later channel lines attach to
			// whichever category was added last.
			if (line.endsWith(decode(20, 28, 1424))) {
				ChannelCategory category = new ChannelCategory();
				// Only the text before the field separator is kept, then split once more into
				// title and icon; without that separator the icon is empty.
				line = line.split(decode(19, 20, 3194))[0];
				if (line.contains(decode(18, 19, 4491))) {
					category.title = line.split(decode(18, 19, 4491))[0];
					category.icon = line.split(decode(18, 19, 4491))[1];
				} else {
					category.title = line;
					category.icon = "";
				}

				this.add(category);
				categoryNames.add(category.title);
			} else if (line.contains(decode(19, 20, 3194))) {
				String channelName = line.split(decode(19, 20, 3194))[0].trim();
				int ind = line.indexOf(decode(19, 20, 3194));
				// A channel line that comes before any category line goes into the last category
				// already present, which may be the favorites category or a JSON category.
				ArrayList<Channel> channels = this.get(this.size() - 1).channels;
				int existingIndex = -1;
				int idx = 0;
				while (idx < channels.size()) {
					if (channels.get(idx).title.equals(channelName)) {
						existingIndex = idx;
						break;
					}

					++idx;
				}

				// A repeated channel title adds its links to the existing channel instead of
				// creating a second one, so that channel keeps its first number.
				if (existingIndex > -1) {

					if (line.substring(ind + 1).contains(decode(17, 18, 7530))) {
						String filtered = line.substring(ind + 1);

						String[] parts = filtered.split(decode(17, 18, 7530));
						int partCount = parts.length;
						int partIndex = 0;
						while (partIndex < partCount) {
							String href = parts[partIndex];
							if (href.contains(decode(16, 17, 7258))) {
								// href and stash grow together, one entry per link, with an empty
								// stash when a link has no suffix, so index i of both lists always
								// describes the same link.
								channels.get(existingIndex).stash.add(href.substring(href.indexOf(decode(16, 17, 7258)) + 1));
								channels.get(existingIndex).href.add(href.substring(0, href.indexOf(decode(16, 17, 7258))));
							} else {
								channels.get(existingIndex).stash.add("");
								channels.get(existingIndex).href.add(href);
							}

							++partIndex;
						}
					} else {
						String filtered = line.substring(ind + 1);
						if (filtered.contains(decode(16, 17, 7258))) {
							channels.get(existingIndex).stash.add(filtered.substring(filtered.indexOf(decode(16, 17, 7258)) + 1));
							channels.get(existingIndex).href.add(filtered.substring(0, filtered.indexOf(decode(16, 17, 7258))));
						} else {
							channels.get(existingIndex).stash.add("");
							channels.get(existingIndex).href.add(filtered);
						}

					}
				} else {
					// New channels take the current counter value, for example 12 when eleven
					// channels already came before, and the counter then moves to 13.
					Channel channel = new Channel();
					channel.number = "" + this.nextChannelId;
					channel.title = channelName;
					String filtered = line.substring(ind + 1);

					if (filtered.contains(decode(17, 18, 7530))) {
						String[] parts = filtered.split(decode(17, 18, 7530));
						int partCount = parts.length;
						int partIndex = 0;
						while (partIndex < partCount) {
							String href = parts[partIndex];
							if (href.contains(decode(16, 17, 7258))) {
								channel.stash.add(href.substring(href.indexOf(decode(16, 17, 7258)) + 1));
								channel.href.add(href.substring(0, href.indexOf(decode(16, 17, 7258))));
							} else {
								channel.stash.add("");
								channel.href.add(href);
							}

							++partIndex;
						}
					} else {
						if (filtered.contains(decode(16, 17, 7258))) {
							channel.stash.add(filtered.substring(filtered.indexOf(decode(16, 17, 7258)) + 1));
							channel.href.add(filtered.substring(0, filtered.indexOf(decode(16, 17, 7258))));
						} else {
							channel.stash.add("");
							channel.href.add(filtered);
						}

					}

					channel.parent = this.get(this.size() - 1).title;
					this.get(this.size() - 1).channels.add(channel);
					// A favored channel is listed in its own category's favorites and also
					// appended to category 0.
					if (MySettings.get().isChannelFavored(channel)) {
						this.get(this.size() - 1).favoriteChannels.add(channel);
						channel.favored = true;
						this.get(0).channels.add(channel);
					}

					++this.nextChannelId;
				}
			}
		}

		String[] paths = null;
		try {
			// The volume paths come from a reflective call; if it fails, paths stays null and the
			// storage scan is skipped entirely.
			StorageManager storageManager = (StorageManager) MyApplication.context.getSystemService(decode(28, 35, 1425));
			paths = (String[]) StorageManager.class.getMethod(decode(35, 49, 1686)).invoke(storageManager);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int pathCount = paths != null ? paths.length : 0;
		int pathIndex = 0;

		while (pathIndex < pathCount) {
			String path = paths[pathIndex];
			// The folder is created when missing, so an empty folder exists after the first run on
			// each volume.
			String dirPath = path + decode(49, 50, 621) + AppUtils.instance.appName();
			try {
				File baseDir = new File(dirPath);
				if (!baseDir.exists()) {
					baseDir.mkdirs();
				}

				File[] listFiles = baseDir.listFiles();
				if (listFiles != null) {
					ArrayList<File> list = new ArrayList<>();
					int length = listFiles.length;

					int fileIndex;
					for (fileIndex = 0; fileIndex < length; ++fileIndex) {
						File file = listFiles[fileIndex];
						// Only regular files with the playlist suffix are read; each one becomes a
						// category.
						if (file.isFile() && file.getName().endsWith(decode(50, 54, 2341))) {
							list.add(file);
						}
					}

					Collections.sort(list, new FileNameComparator(this));
					if (list.size() > 0) {
						for (Iterator<File> iterator = list.iterator(); iterator.hasNext(); ) {
							File file = iterator.next();
							ChannelCategory category = new ChannelCategory();
							String name = file.getName();
							if (!name.endsWith(decode(50, 54, 2341))) {
								continue;
							}

							// Any prefix up to the first occurrence of this separator is removed
							// before the title is derived.
							if (name.contains(decode(17, 18, 7530))) {
								name = name.substring(name.indexOf(decode(17, 18, 7530)) + 1);
							}

							// The title/icon split is used only when the separator sits strictly
							// inside the name; a name that starts or ends with it, or lacks it,
							// gives a title cut at the last marker and an empty icon.
							if (!name.contains(decode(18, 19, 4491)) ||
									(name.indexOf(decode(18, 19, 4491)) <= 0 ||
							name.indexOf(decode(18, 19, 4491)) >= name.length() - 1)) {
								category.title = name.substring(0, name.lastIndexOf(decode(54, 55, 6616)));
								category.icon = "";
							} else {
								category.title = name.split(decode(18, 19, 4491))[0];
								category.icon = name.substring(0, name.lastIndexOf(decode(54, 55, 6616))).split(decode(18, 19, 4491))[1];
							}

							try {
								FileReader fileReader = new FileReader(file);
								BufferedReader bufferedReader = new BufferedReader(fileReader);
								String line = "";
								ArrayList<String> title = new ArrayList<>();
								ArrayList<ArrayList<String>> href = new ArrayList<>();
								ArrayList<ArrayList<String>> stash = new ArrayList<>();
								// Lines without the field separator are ignored, and lines
								// containing the skip marker are dropped even when they have it.
								while ((line = bufferedReader.readLine()) != null) {
									if (line.contains(decode(19, 20, 3194))) {
										if (line.contains(decode(55, 62, 8208))) {
											continue;
										}

										int index = line.indexOf(decode(19, 20, 3194));
										String channelTitle = line.substring(0, index).trim();
										String stashString = line.substring(line.indexOf(decode(19, 20, 3194)) + 1);
										ArrayList<String> hrefList = new ArrayList<>();
										ArrayList<String> stashList = new ArrayList<>();

										// 处理 URL 分割
										if (stashString.contains(decode(17, 18, 7530))) {
											String[] links = stashString.split(decode(17, 18, 7530));
											int linksCount = links.length;
											for (int j = 0; j < linksCount; j++) {
												String link = links[j];
												if (link.contains(decode(16, 17, 7258))) {
													stashList.add(link.substring(link.indexOf(decode(16, 17, 7258)) + 1));
													link = link.substring(0, link.indexOf(decode(16, 17, 7258)));
												} else {
													stashList.add("");
												}
												hrefList.add(link);
											}
										} else {
											// 单个 URL 处理
											if (stashString.contains(decode(16, 17, 7258))) {
												stashList.add(stashString.substring(stashString.indexOf(decode(16, 17, 7258)) + 1));
												stashString = stashString.substring(0, stashString.indexOf(decode(16, 17, 7258)));
											} else {
												stashList.add("");
											}
											hrefList.add(stashString);
										}

										// 检查 title 中是否已存在该 channelTitle
										if (!title.contains(channelTitle)) {
											title.add(channelTitle);
											href.add(hrefList);
											stash.add(stashList);
										} else {
											int existingIndex = title.indexOf(channelTitle);
											href.get(existingIndex).addAll(hrefList);
											stash.get(existingIndex).addAll(stashList);
										}
									}
								}

								// Numbers are given only after the whole file is read, in
								// first-seen title order.
								for (int j = 0; j < title.size(); j++) {
									Channel channel = new Channel();
									channel.parent = category.title;
									channel.number = "" + this.nextChannelId;
									channel.title = title.get(j);
									channel.href = href.get(j);
									channel.stash = stash.get(j);

									if (MySettings.get().isChannelFavored(channel)) {
										category.favoriteChannels.add(channel);
										channel.favored = true;
									}

									category.channels.add(channel);
									++this.nextChannelId;
								}

								bufferedReader.close();
								fileReader.close();
								// The category is appended only when reading finished without an
								// exception; a failing file adds no category and no favorites.
								this.add(category);
								categoryNames.add(category.title);
								this.get(0).channels.addAll(category.favoriteChannels);
							} catch (IOException | RuntimeException e) {
								e.printStackTrace();
							}
						}
					}

					// 没有任何频道时添加一个默认频道
					if (this.nextChannelId <= 1) {
						Channel defaultChannel = new Channel();
						defaultChannel.title = AppUtils.instance.appName();
						defaultChannel.number = decode(62, 63, 5934);
						new String(NetUtils.decompress(Base64.decode(MySettings.get().getEncodedData().getBytes(), 0)), decode(63, 68, 7908));
						defaultChannel.href.add("");
						defaultChannel.stash.add("");
						defaultChannel.parent = AppUtils.instance.appName();
						this.get(0).channels.add(defaultChannel);
						categoryIndex = 0;
						channelIndex = 0;
					} else {
						// When channels exist, the saved selection is restored; getCurrentCategory
						// and nextChannel correct it later if it is out of range.
						categoryIndex = MySettings.get().getCategoryIndex();
						channelIndex = MySettings.get().getChannelIndex();
					}
				}
			} catch (Exception ignored) {
				// 跳过无法读取的存储路径
			}

			++pathIndex;
		}

		// Walking from the end means a removal never shifts an index that has not been checked
		// yet, and category 0 can also be removed if its title is hidden.
		int i = this.size() - 1;
		while (i >= 0) {
			ChannelCategory category = this.get(i);
			if (MySettings.get().isCategoryHide(category.title)) {
				this.remove(i);
			}

			--i;
		}
	}

	/**
	 * Builds a string of to minus from characters, each one being the table entry at from plus i
	 * XORed with seed.
	 */
	private static String decode(int from, int to, int seed) {
		char[] result = new char[to - from];

		for (int i = 0; i < to - from; i++) {
			result[i] = (char) (z[from + i] ^ seed);
		}
		return new String(result);
	}

	/**
	 * Writes content under cacheDir with a name built from playlistId, replacing any file of that
	 * name; the folder is not created here, so if it is missing the write fails, is caught, and no
	 * broadcast is sent.
	 */
	public static void saveFile(String playlistId, String content) {
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(new File(cacheDir + decode(68, 69, 4309) + playlistId + decode(69, 73, 6391)));
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, decode(73, 78, 3892));
			outputStreamWriter.write(content);
			outputStreamWriter.close();
			fileOutputStream.close();
			// Sent only after both streams are closed, so the receiver sees the finished file.
			MyApplication.context.sendBroadcast(new Intent(decode(78, 88, 4232)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * position counts from 1 in listFiles order, which File does not guarantee; 0 or a value above
	 * the file count deletes nothing, and the broadcast is still sent.
	 */
	public static void deleteCacheFile(int position) {
		try {
			File[] files = new File(cacheDir).listFiles();
			if (files == null) {
				return;
			}
			// 遍历文件列表，找到指定索引的文件并删除
			int index = 0;
			for (File file : files) {
				index += 1;
				if (index == position) {
					file.delete();
				}
			}
			MyApplication.context.sendBroadcast(new Intent(decode(88, 98, 8631)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null when the folder cannot be listed, and a JSONObject, possibly without the array,
	 * when an error happens while building.
	 */
	public static JSONObject buildBackupJson() {
		JSONObject backupJsonObject = new JSONObject();
		try {
			// 创建目录
			File directory = new File(cacheDir);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			// 获取目录下的文件列表
			File[] files = directory.listFiles();
			if (files == null) {
				return null;
			}
			int index = 0;  // 初始化为 0
			JSONArray backupArray = new JSONArray();
			for (File file : files) {
				// The counter advances for every listed file, so with files a, b and c where only
				// a and c match, their index values are 1 and 3.
				index += 1;  // 每次增加 1
				String fileName = file.getName();
				// Only files with the suffix are exported; from each one only the lines that
				// contain the marker are kept, each followed by the line-end string.
				if (fileName.endsWith(decode(102, 106, 8184))) {
					// 提取去除扩展名的文件名
					String fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf(decode(106, 107, 1592)));
					// 创建一个新的 JSONObject
					JSONObject fileObject = new JSONObject();
					fileObject.put(decode(107, 109, 7869), "" + index);
					fileObject.put(decode(109, 113, 5634), fileNameWithoutExtension);
					// 读取文件内容
					String fileContent = "";
					try {
						FileReader fileReader = new FileReader(file);
						BufferedReader bufferedReader = new BufferedReader(fileReader);
						String line;
						while ((line = bufferedReader.readLine()) != null) {
							if (line.contains(decode(113, 114, 9126))) {
								fileContent += line + decode(114, 116, 3442);
							}
						}
						bufferedReader.close();
						fileReader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 将文件内容存入 fileObject
					fileObject.put(decode(98, 102, 4033), fileContent);
					// 将 fileObject 添加到 backupArray
					backupArray.put(fileObject);
				}
			}
			// The array is stored under the same key that each entry uses for its file content.
			backupJsonObject.put(decode(98, 102, 4033), backupArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return backupJsonObject;
	}


	/**
	 * An out-of-range selection falls back to category 1, the first real category, or to 0 when
	 * only the favorites category exists, and resets the channel index.
	 */
	public ChannelCategory getCurrentCategory() {
		if (categoryIndex >= this.size()) {
			if (this.size() > 1) {
				categoryIndex = 1;
			} else {
				categoryIndex = 0;
			}
			channelIndex = 0;
		}
		return this.get(categoryIndex);
	}

	/**
	 * Because this delegates to nextChannel, reading the current channel can move the shared
	 * category and channel indices.
	 */
	public Channel getCurrentChannel() {
		return nextChannel();
	}

	/** The broadcasts that saveFile and deleteCacheFile send, for the receiver that reloads the list. */
	public static IntentFilter changeFilter() {
		IntentFilter filter = new IntentFilter(decode(78, 88, 4232));
		filter.addAction(decode(88, 98, 8631));
		return filter;
	}

	/**
	 * Finds the category whose first and last channel numbers enclose index and returns the offset
	 * from its first number; for a category numbered 5 to 9, index 7 gives offset 2.
	 */
	public Map<String, Integer> locateChannel(int index) {
		Map<String, Integer> stringMap = null;
		for (int i = 1; i < this.size(); i++) {
			// Category 0 is skipped because its favorites are not numbered in order; the range
			// test assumes each category's numbers are contiguous and parse as integers.
			if (this.get(i).channels.size() > 0 && index >= Integer.parseInt(this.get(i).channels.get(0).number) && index <= Integer.parseInt(this.get(i).channels.get(this.get(i).channels.size() - 1).number)) {
				stringMap = new HashMap<String, Integer>();
				stringMap.put(decode(128, 136, 5214), i);
				stringMap.put(decode(116, 128, 7378), index - Integer.parseInt(this.get(i).channels.get(0).number));
				break;
			}
		}
		// When no category matches, the result points at category 1, offset 0.
		if (stringMap == null) {
			stringMap = new HashMap<String, Integer>();
			stringMap.put(decode(128, 136, 5214), 1);
			stringMap.put(decode(116, 128, 7378), 0);
		}
		return stringMap;
	}

	/**
	 * Returns the selected channel, or moves forward when the channel index has run past the end
	 * of a non-empty category.
	 */
	public Channel nextChannel() {
		if (categoryIndex >= this.size()) {
			if (this.size() > 1) {
				categoryIndex = 1;
			} else {
				categoryIndex = 0;
			}
			channelIndex = 0;
		}
		Channel obj = null;
		// Example: in a category with 4 channels and channelIndex 4, the selection moves to the
		// next category at channel 0 and the call repeats; an empty category instead returns the
		// placeholder channel without moving.
		if (this.get(categoryIndex).channels.size() <= 0 || channelIndex >= this.get(categoryIndex).channels.size()) {
			obj = new Channel();
			obj.href.add("");
			obj.stash.add("");
			obj.number = decode(136, 137, 9205);
			obj.title = decode(137, 142, 6190);
			// When the increment reaches this.size(), the repeated call resets the category index
			// to 1 or 0 at its top, so the recursion cannot index past the list.
			if (this.size() != 0 && this.get(categoryIndex).channels.size() != 0) {
				if (categoryIndex < this.size()) {
					categoryIndex++;
					channelIndex = 0;
				} else {
					channelIndex = 0;
					categoryIndex = 0;
				}
				obj = this.nextChannel();
			}
		} else {
			obj = this.get(categoryIndex).channels.get(channelIndex);
		}
		return obj;
	}

	/**
	 * Returns sources entry 6 of the selected channel only when that list has more than six
	 * entries; any other case or exception gives a new empty StreamList.
	 */
	public StreamList getCurrentDetail() {
		try {
			if (categoryIndex < this.size() && this.get(categoryIndex).channels.size() > 0 && channelIndex < this.get(categoryIndex).channels.size() && this.get(categoryIndex).channels.get(channelIndex).sources.size() > 6) {
				return this.get(categoryIndex).channels.get(channelIndex).sources.get(6);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new StreamList();
	}

	/**
	 * Produces one object per category with its title and an array of each channel's own toJson
	 * output, favorites category included.
	 */
	public JSONArray toJson() {
		JSONArray jsonArray = new JSONArray();
		for (ChannelCategory category : this) {
			JSONObject jsonObject = null;
			if (category == null) {
				throw null;
			} else {
				try {
					JSONObject categoryObject = new JSONObject();
					categoryObject.put(decode(142, 155, 5242), category.title);
					JSONArray channelsArray = new JSONArray();
					for (Channel channel : category.channels) {
						channelsArray.put(channel.toJson());
					}
					// 添加频道数组到分类对象中
					categoryObject.put(decode(155, 163, 3673), channelsArray);
					jsonObject = categoryObject;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jsonObject);
			}
		}
		return jsonArray;
	}
}
