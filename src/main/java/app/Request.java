package app;

/** A request being read line by line; its listener gets the result. */
public class Request {
    public Listener listener;

    public Request(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onResult(Result result);
    }
}
