/*
 * Receives engine callbacks for the player activity. Of these, only onPrepared has code; the other
 * callbacks do nothing. It parses the event JSON, copies one field into the activity's playUrl,
 * then posts message 1002 to the activity's handler.
 */
package app.player.ui;

import com.player.activity.PlayerActivity;
import com.tvbus.engine.TVListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple implementation of TVListener.
 * 
 */
public class EngineListener implements TVListener {

    public final PlayerActivity activity;

	/**
	 * Assign the related activity.
	 */
	public EngineListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInited(String json) {
	}

	@Override
	public void onInfo(String json) {
	}

	@Override
	public void onStart(String json) {
	}

	@Override
	public void onPrepared(String json) {

		try {
			JSONObject event = new JSONObject(json);
			// optString returns an empty string, not null, when the key is absent. In that case
			// playUrl becomes empty and message 1002 is still sent.
			this.activity.playUrl = event.optString(decode(0,3, -19923));
			activity.handler.sendEmptyMessage(1002);
			
		} catch (JSONException e) {
			// Malformed JSON is only logged. playUrl keeps its old value and no message is posted.
			e.printStackTrace();
		}
	}

	@Override
	public void onQuit(String json) {
	}

	@Override
	public void onStop(String json) {
	}

	private static short[] encoded = {-19899,-19903,-19874};

	private static String decode(int index, int end, int key) {

	     char[] decoded = new char[end - index];
	        
	     for (int i = 0; i < end - index; i++) {
	    	 decoded[i] = (char)(encoded[index + i] ^ key);
	     }

	     return new String(decoded);	
	}
}
