package app.player.ui;

import android.app.ActivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.player.activity.PlayerActivity;
import com.player.views.GVideoPlayer;

import java.util.List;

/**
 * Touch listener for the floating player.
 * 
 */
public class DragTouchListener implements View.OnTouchListener {
    public final PlayerActivity activity;
	public final WindowManager.LayoutParams params;
    public final GVideoPlayer player;

	public int lastX;
	public int lastY;
	/** Where the touch went down. */
	public int downX;
	public int downY;
    /**
     * Set once the touch is more than 1 pixel from where it went down on either axis. A release
     * without it counts as a tap.
     */
    public boolean moved;

	/**
	 * Uses the parent for window manager and the child to close the floating
	 * player.
	 * @param activity the activity
	 */
	public DragTouchListener(PlayerActivity activity, WindowManager.LayoutParams params, GVideoPlayer player) {
		this.activity = activity;
		this.params = params;
	   	this.player = player;	
		this.moved = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		   lastX = (int) ev.getRawX();
		   lastY = (int) ev.getRawY();
		   downX = lastX;
		   downY = lastY;
		   moved = false;
		      break;
		      
		case MotionEvent.ACTION_MOVE:
		   int x = (int) ev.getRawX();
		   int y = (int) ev.getRawY();
		   // Deltas are measured from the previous move event; moved is measured from the down
		   // position, so many 1-pixel steps set it too.
		   int dx = x - lastX;
		   int dy = y - lastY;
		   lastX = x;
		   lastY = y;
		   params.x += dx;
		   params.y += dy;

		   // The window follows every move at once.
		   activity.windowManager.updateViewLayout(v, params);
		   
           if ((Math.abs(x - downX) > 1) || (Math.abs(y - downY) > 1)) {
           	   moved = true;
           }
		      break;

		case MotionEvent.ACTION_UP:
			// A tap closes the floating player. Its view is removed before it is stopped and
			// released, and the activity's own player resumes if it has one.
			if (!moved) {
				this.activity.isFloating = false;
				this.activity.windowManager.removeView(player);
				player.stopPlayback();
				player.release();
				if (this.activity.videoPlayer.mediaPlayer != null) {
					this.activity.videoPlayer.mediaPlayer.start();
				}		
				
				ActivityManager am = (ActivityManager) this.activity.getSystemService(decode(0,8,-18421));
				// Every running task whose base activity contains the fixed text is brought to the
				// front with home.
				List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);
				for(int i=0;i<list.size();i++) {
				   ActivityManager.RunningTaskInfo info = list.get(i);
                    if (info.baseActivity.toShortString().indexOf(decode(8,42,-22962)) > -1) {
                        am.moveTaskToFront(info.id, ActivityManager.MOVE_TASK_WITH_HOME);
                    }
				}
			}
			break;

		default:
			break;
		}
		// Always false, so the event is never consumed here.
		return false;
	}		
	
	private static short[] encoded = {-18326,-18328,-18305,-18334,-18307,-18334,-18305,-18318,-22995,-23007,-23005,-22944,-22978,-23006,-22993,-22985,-22997,-22980,-22944,-22993,-22995,-22982,-23001,-22984,-23001,-22982,-22985,-22944,-23010,-23006,-22993,-22985,-22997,-22980,-23025,-22995,-22982,-23001,-22984,-23001,-22982,-22985};

	private static String decode(int index, int end, int key) {

	     char[] decoded = new char[end - index];
	        
	     for (int i = 0; i < end - index; i++) {
	    	 decoded[i] = (char)(encoded[index + i] ^ key);
	     }

	     return new String(decoded);	
	}
}
