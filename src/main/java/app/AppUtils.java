package app;

import android.widget.Toast;

import app.resolver.ResolveMode;
import app.resolver.ResolverContext;
import app.resolver.impl.PlaylistHolder;

import com.player.activity.MyApplication;
import com.playermi.mi2022.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** App-wide helpers: the app's folder name, short messages, text fetched from an address. */
public class AppUtils {
    public static final AppUtils instance = new AppUtils();

    /** The app's folder name on storage, which is the app's name. */
    public String appName() {
        return MyApplication.context.getString(R.string.app_name);
    }

    /** Shows the text of message as a short toast. */
    public void toast(Object message) {
        Toast.makeText(MyApplication.context, String.valueOf(message), Toast.LENGTH_SHORT).show();
    }

    /** The text at the address (http or file), lines joined with \n; "" when empty or failing. Not for the main thread. */
    public String fetchText(String url) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return text.toString();
    }

    /** Builds the result of a request from the header lines its context gathered. */
    public Result buildResult(Object request, ResolveMode mode, ResolverContext context, boolean complete) {
        return new Result((Request) request, context.headers);
    }

    /** The handler that the target names itself, if it is one; null otherwise. */
    public PlaylistHolder handlerFor(Result result, Object target, ResolverContext context) {
        return target instanceof PlaylistHolder ? (PlaylistHolder) target : null;
    }
}
