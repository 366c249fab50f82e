package app.channel;

/** One programme of a day's list: it runs from start to end (times of day, HH:mm) at url. */
public class StreamSource {
    public String start;
    public String end;
    public String url;

    public StreamSource(String start, String end, String url) {
        this.start = start;
        this.end = end;
        this.url = url;
    }
}
