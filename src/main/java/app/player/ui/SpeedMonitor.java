/*
 * Runs on the activity's handler to refresh the network speed readout, the time and clock views,
 * save the playback position and start a booked channel when its time comes. It reads and writes
 * static state shared with ChannelCatalog and PlayerActivity. Each run ends by posting
 * PlayerActivity.speedMonitor again 1000 ms later, creating it first if that static is null. This
 * keeps the loop going once started.
 */
package app.player.ui;

import android.net.TrafficStats;
import android.view.View;

import app.channel.ChannelCatalog;

import com.player.activity.PlayerActivity;

import java.util.Date;
import java.util.Locale;

import setting.MySettings;

/**
 * Updates the network speed and the time display, then reschedules itself every second.
 */
public class SpeedMonitor implements Runnable {

	public final PlayerActivity activity;
	/**
	 * Total received bytes seen on the previous run. The constructor seeds it so that the first
	 * interval is measured from construction.
	 */
	public long lastRxBytes;

	public SpeedMonitor(PlayerActivity activity) {

		this.activity = activity;
		this.lastRxBytes = TrafficStats.getTotalRxBytes();
	}

	@Override
	public void run() {
       
		// lastSaveTime advances by one on every run. lastLoadTime advances only while emptyLabel
		// contains the decoded text.
		ChannelCatalog.lastSaveTime+=1;
		if (ChannelCatalog.emptyLabel.contains(decode(0,2,-16775))) {
			ChannelCatalog.lastLoadTime+=1;
		}  		
        // One TrafficStats read serves both the interval and the next start, so no bytes are lost.
        long rxBytes = TrafficStats.getTotalRxBytes();
        // Runs are posted 1000 ms apart, so this difference stands for bytes per second. A late
        // run folds the extra time into it.
        PlayerActivity.rxBytesPerSecond = rxBytes - lastRxBytes; 
        lastRxBytes = rxBytes;
        String netSpeed;
        
        if (PlayerActivity.rxBytesPerSecond < 1024) {
            netSpeed = decode(2,8,-23719);
        }else{            
            // The value is shown in megabytes, for example 524,288 bytes / 1024 / 1024 = 0.5
            // before formatting.
            netSpeed = String.format(Locale.CHINA, decode(8, 12, -26450), PlayerActivity.rxBytesPerSecond / 1024.0 / 1024.0);
            netSpeed = netSpeed + decode(12, 14, -25513);
        }               

        if(  this.activity.settings.isShowNetSpeed()) {
        	activity.netSpeedView.setText(netSpeed);
        	activity.netSpeedView.setVisibility(View.VISIBLE);        	
        }else {
        	activity.netSpeedView.setVisibility(View.GONE); 
        }
        
        // The position is saved only when the catalog cache is ready, not dirty, and remember-play
        // is on. It is keyed by the current channel's number.
        if ((ChannelCatalog.cacheReady) && (!ChannelCatalog.dirty) && (MySettings.get().isRememberPlay())) {
        	
        	int currentTime = 0;
        	// The position comes from videoPlayer while that view is shown, otherwise from
        	// videoView.
        	if (activity.videoPlayer.isShown()) {
        		currentTime = (int) activity.videoPlayer.getCurrentPosition();
            }else {
            	currentTime = activity.videoView.getCurrentPosition();
            }
            
        	MySettings.get().saveSeekPos(PlayerActivity.catalog.getCurrentChannel().number, currentTime);
		}    
        
        // One formatted string feeds timeView, clockView and the comparison further down.
        String currentTime = activity.timeFormat.format(new Date());
        // The time view also appears while the channel menu or info bar is open, even when the
        // show-time setting is off.
        if ((activity.settings.isShowTime()) || (PlayerActivity.channelMenu.isPopupShowing()) || PlayerActivity.infoBar.isShowing()) {
        	
        	activity.timeView.setText(currentTime);
        	activity.timeView.setVisibility(View.VISIBLE);       	
        }else {
        	
        	activity.timeView.setVisibility(View.GONE);
		}
        
        activity.clockView.setText(currentTime);
        
        
		// 预约时间 如果小于与现在3s之间，就会执行
		long differS = Math.abs(activity.settings.getAppointTs() - System.currentTimeMillis() / 1000);
		// The appointment is in seconds, hence the division by 1000. With abs, it fires from 2 s
		// early to 2 s late: appointTs 100 at now 102 gives 2 and fires, while now 103 gives 3 and
		// does not.
		if (differS < 3) {
			int category = activity.settings.getAppointment(1);
			int channel = activity.settings.getAppointment(2);
			try {
				// The indices are set before playChannel so that it plays the booked channel.
				ChannelCatalog.categoryIndex = category;
				ChannelCatalog.channelIndex = channel;
                if (MySettings.get().isRememberURLIndex()) {
                    ChannelCatalog.urlIndex = MySettings.get().getUrlIndex(PlayerActivity.catalog.getCurrentChannel());
                }else{
                    ChannelCatalog.urlIndex = 0;
                }
                activity.playChannel();
                if (!PlayerActivity.channelMenu.isPopupShowing()) {
                    PlayerActivity.channelMenu.showPopup();
                }
                if (!PlayerActivity.infoBar.isShowing()) {
                    PlayerActivity.infoBar.show();
                }
			} catch (Exception e) {
				// A failure is only logged. clearAppointment still runs below, so the booking is
				// not retried.
				e.printStackTrace();
			}
			// 清除预约时间的时间戳
			activity.settings.clearAppointment();

		}
        // The check runs every second, so message 1003 is sent on each run whose formatted time
        // equals the decoded text.
        if (currentTime.equals(decode(14,22,-16649))) {
            activity.handler.sendEmptyMessage(1003);
        }
		if (PlayerActivity.speedMonitor == null) {
			PlayerActivity.speedMonitor = new SpeedMonitor(activity);
		}
		activity.handler.postDelayed(PlayerActivity.speedMonitor, 1000L);
	}
	
	private static short[] encoded = {-9329,-14462,-23703,-23689,-23703,-23703,-23788,-23781,-26485,-26496,-26468,-26424,-25574,-25579,-16697,-16697,-16691,-16697,-16697,-16691,-16697,-16697};

	private static String decode(int index, int end, int key) {

	     char[] decoded = new char[end - index];
	        
	     for (int i = 0; i < end - index; i++) {
	    	 decoded[i] = (char)(encoded[index + i] ^ key);
	     }

	     return new String(decoded);	
	}
}
