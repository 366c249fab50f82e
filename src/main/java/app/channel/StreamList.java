package app.channel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** One day's programme list of a channel. */
public class StreamList extends ArrayList<StreamSource> {

    /** The entry whose start and end hold the current time of day, or -1 when none does. */
    public int getCurrentIndex() {
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        for (int i = 0; i < size(); i++) {
            if (get(i).start.compareTo(now) <= 0 && now.compareTo(get(i).end) <= 0) {
                return i;
            }
        }
        return -1;
    }

    /** The address of the current entry, "" when none is current. */
    public String getCurrentUrl() {
        int index = getCurrentIndex();
        return index == -1 ? "" : get(index).url;
    }

    public String getTitle() {
        return getCurrentUrl();
    }
}
