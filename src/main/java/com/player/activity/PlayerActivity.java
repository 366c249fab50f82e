package com.player.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.channel.Channel;
import app.channel.ChannelCatalog;
import app.crash.AppInitializer;
import app.crash.NetUtils;
import app.handler.AssetTextHandler;
import app.handler.AuthHandler;
import app.handler.ConfigHandler;
import app.player.ui.ChannelUrlDialogListener;
import app.player.ui.DragTouchListener;
import app.player.ui.EngineListener;
import app.player.ui.SaveDialogListener;
import app.player.ui.SpeedMonitor;
import app.player.ui.SplashPngDialogListener;
import app.player.ui.UserAgentDialogListener;
import app.player.ui2.CancelListener;
import app.player.ui2.ChannelListPopup;
import app.player.ui2.ConfirmPopup;
import app.player.ui2.PlayerConstants;
import app.player.ui2.PlayerControlPanel;
import app.player.ui2.PlayerGestureListener;
import app.player.ui2.PlayerMenu;
import app.player.ui2.ScreenDimens;
import app.player.ui2.SourceGroupList;
import app.player.ui2.UiConfig;

import app.AppUtils;

import com.drarilin.service.P2PService;
import com.drarilin.service.P3PService;
import com.drarilin.service.P4PService;
import com.drarilin.service.P5PService;
import com.drarilin.service.P6PService;
import com.drarilin.service.P7PService;
import com.drarilin.service.P8PService;
import com.drarilin.service.P9PService;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.player.views.GVideoPlayer;
import com.player.views.media.IjkVideoView;
import com.playermi.mi2022.R;
import com.tvbus.engine.TVCore;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import setting.MySettings;

/** The start: the player screen, its panels, and what the remote's keys and the touches do. */
public class PlayerActivity extends AppCompatActivity {
    /** The local P2P engine that P2P links go through: the one P2PService starts. */
    public static final int ENGINE_PORT = 9906;
    public static final int WEB_PORT = 2020;
    /** One seek step of the left/right keys and swipes, in milliseconds. */
    public static final int SEEK_STEP = 20000;

    public static PlayerActivity instance;
    public static ChannelCatalog catalog;
    public static ChannelListPopup channelMenu;
    public static PlayerControlPanel infoBar;
    public static SpeedMonitor speedMonitor;
    public static long rxBytesPerSecond;
    public static AsyncHttpServer appServer;

    public MySettings settings;
    public Handler handler;
    /** The address played last; message 1002 plays it again, as the engine's prepared event sets it. */
    public String playUrl = "";
    public GVideoPlayer videoPlayer;
    public IjkVideoView videoView;
    public TextView netSpeedView;
    public TextView timeView;
    public TextView clockView;
    public TextView volumeText;
    public View eyeFilter;
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public WindowManager windowManager;
    public boolean isFloating;
    public Context catalogSource;
    public PlayerConstants channelPanel;
    public PlayerMenu playerMenu;
    public ConfirmPopup confirmPopup;
    public GestureDetector gestureDetector;
    public TVCore tvCore = new TVCore();
    public boolean p2pBound;
    public String typedNumber = "";

    public final Runnable numberEntry = () -> {
        playChannel(Integer.parseInt(typedNumber));
        typedNumber = "";
    };

    /** A stream that has not started within the time-out moves on to the channel's next link. */
    public final Runnable timeoutCheck = () -> {
        if (!(videoPlayer.isShown() ? videoPlayer.isVideoPlaying() : videoView.isPlaying())) {
            swipeLeft(this);
        }
    };

    /** A playlist saved or deleted through the web page reloads the channel list. */
    public final BroadcastReceiver listChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(1003);
        }
    };

    public final SharedPreferences.OnSharedPreferenceChangeListener settingsChanged = (prefs, key) -> applyEyeProtection();

    /** The P2P services give no binder back; binding only keeps their engines running. */
    public final ServiceConnection p2pConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        catalogSource = this;
        settings = new MySettings(this);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        UiConfig.screenSize = size;
        UiConfig.textSize = UiConfig.normalTextSize = ScreenDimens.textSize = size.y / 30;
        UiConfig.itemHeight = ScreenDimens.channelItemHeight = size.y / 10;
        ScreenDimens.menuItemHeight = size.y / 14;
        setContentView(R.layout.activity_player);
        videoPlayer = findViewById(R.id.video_player);
        videoView = findViewById(R.id.video_view);
        netSpeedView = findViewById(R.id.net_speed);
        timeView = findViewById(R.id.time_text);
        volumeText = findViewById(R.id.volume_text);
        eyeFilter = findViewById(R.id.eye_filter);
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1002) {
                    play(playUrl);
                } else if (msg.what == 1003) {
                    loadChannels();
                }
            }
        };
        videoPlayer.preparedListener = mp -> onPlaybackStarted();
        tvCore.setTVListener(new EngineListener(this));
        settings.prefs.registerOnSharedPreferenceChangeListener(settingsChanged);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(listChanged, ChannelCatalog.changeFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(listChanged, ChannelCatalog.changeFilter());
        }
        applyEyeProtection();
        videoPlayer.setScreenScale(settings.getScreenScale());
        videoView.setScreenScale(settings.getScreenScale());
        if (settings.isUseWebDiy()) {
            startAppServer(this);
        }
        if (settings.isUseP2P()) {
            initP2P(this);
        }
        loadChannels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(listChanged);
        handler.removeCallbacksAndMessages(null);
        if (p2pBound) {
            unbindService(p2pConnection);
        }
        if (appServer != null) {
            appServer.stop();
            appServer = null;
        }
        stopPlayer();
    }

    /** Reads the channel list again on a worker thread; the screens follow once it is ready. */
    public void loadChannels() {
        AppInitializer initializer = new AppInitializer(this);
        initializer.completeListener = result -> handler.post(this::onChannelsReady);
        initializer.errorListener = message -> handler.post(() -> AppUtils.instance.toast(message));
        new Thread(initializer::init).start();
    }

    /** Builds the panels on the first list, points them at each later one, and plays. */
    public void onChannelsReady() {
        catalog = AppInitializer.cacheHelper;
        ChannelCatalog.cacheReady = true;
        if (playerMenu == null) {
            ChannelCallback channelCallback = new ChannelCallback(this);
            channelMenu = new ChannelListPopup(this, catalog);
            channelMenu.itemListener = channelCallback::onChannelSelected;
            channelPanel = new PlayerConstants(this, catalog, channelCallback);
            clockView = channelPanel.contentView.findViewById(R.id.clock_text);
            playerMenu = new PlayerMenu(this, catalog);
            playerMenu.listener = new MenuCallback(this);
            infoBar = new PlayerControlPanel(this, videoPlayer, videoView);
            // A catch-up address replaces the live one, whose start time-out must not switch links.
            infoBar.listener = () -> handler.removeCallbacks(timeoutCheck);
            confirmPopup = new ConfirmPopup(this);
            PlayerGestureListener gestureListener = new PlayerGestureListener(channelPanel, channelMenu, playerMenu, infoBar, volumeText);
            gestureListener.callback = new GestureHandler(this);
            gestureDetector = new GestureDetector(this, gestureListener);
            speedMonitor = new SpeedMonitor(this);
            handler.post(speedMonitor);
        } else {
            reloadChannels();
        }
        ChannelCatalog.urlIndex = rememberedSource();
        playChannel();
    }

    /** Points the panels at the catalog after it was built again. */
    public void reloadChannels() {
        // The menu's groups are built anew, so the categories group lists the new categories.
        SourceGroupList.instance = null;
        playerMenu.groupAdapter.items = playerMenu.groupsData = SourceGroupList.getInstance(catalog.nextChannel().stash);
        channelMenu.groups = catalog;
        channelMenu.restoreSelection();
        channelPanel.catalog = catalog;
        playerMenu.data = catalog;
    }

    /** The link index to start the current channel at: the remembered one, with that setting. */
    public int rememberedSource() {
        return settings.isRememberURLIndex() ? settings.getUrlIndex(catalog.getCurrentChannel()) : 0;
    }

    /** Plays the current channel's link at ChannelCatalog.urlIndex and records where it is. */
    public void playChannel() {
        Channel channel = catalog.getCurrentChannel();
        if (ChannelCatalog.urlIndex < 0 || ChannelCatalog.urlIndex >= channel.href.size()) {
            ChannelCatalog.urlIndex = 0;
        }
        String url = channel.href.isEmpty() ? "" : channel.href.get(ChannelCatalog.urlIndex);
        // A placeholder (no channel in the list, or an empty category) leaves the saved position as it was.
        if (catalog.nextChannelId > 1 && catalog.get(ChannelCatalog.categoryIndex).channels.contains(channel)) {
            settings.savePosition(ChannelCatalog.categoryIndex, ChannelCatalog.channelIndex);
        }
        if (settings.isRememberURLIndex()) {
            settings.saveUrlIndex(channel, ChannelCatalog.urlIndex);
        }
        ChannelCatalog.streamUrl = url;
        ChannelCatalog.channelTitle = channel.title;
        ChannelCatalog.catchupMode = ChannelCatalog.seekMode = ChannelCatalog.seekAllowed = ChannelCatalog.pathChanged = false;
        ChannelCatalog.playTime = ChannelCatalog.startTime = ChannelCatalog.endTime = System.currentTimeMillis() / 1000;
        // No position is remembered until the new stream has started.
        ChannelCatalog.dirty = true;
        if (url.startsWith("p2p://")) {
            play(NetUtils.startDownload(url, "" + ENGINE_PORT));
        } else if (url.startsWith("tvbus://")) {
            tvCore.start(url);
        } else {
            play(url);
        }
    }

    /** Plays the channel with the typed number. */
    public void playChannel(int number) {
        Map<String, Integer> place = catalog.locateChannel(number);
        selectChannel(place.get(ChannelCatalog.CATEGORY_KEY), place.get(ChannelCatalog.OFFSET_KEY));
    }

    public void selectChannel(int category, int channel) {
        ChannelCatalog.categoryIndex = category;
        ChannelCatalog.channelIndex = channel;
        ChannelCatalog.urlIndex = rememberedSource();
        playChannel();
    }

    /** Hands the address to the visible player and starts the time-out watch. */
    public void play(String url) {
        playUrl = url;
        if (videoPlayer.isShown()) {
            videoPlayer.setVideoPath(url);
        } else {
            videoView.setVideoPath(url);
        }
        handler.removeCallbacks(timeoutCheck);
        handler.postDelayed(timeoutCheck, (settings.getTimeOut() + 1) * 5000L);
    }

    /** A stream with a duration can be seeked; the remembered position of the channel is restored. */
    public void onPlaybackStarted() {
        handler.removeCallbacks(timeoutCheck);
        ChannelCatalog.seekMode = ChannelCatalog.seekAllowed = videoPlayer.getDuration() > 0;
        if (settings.isRememberPlay()) {
            videoPlayer.mediaPlayer.seekTo(settings.getSeekPos(catalog.getCurrentChannel().number));
        }
        ChannelCatalog.dirty = false;
    }

    public void restartPlayback() {
        playChannel();
    }

    public void stopPlayer() {
        videoPlayer.stopPlayback();
        videoPlayer.release();
        videoView.stopPlayback();
        tvCore.stop();
    }

    public void exit() {
        stopPlayer();
        finish();
    }

    public void applyEyeProtection() {
        eyeFilter.setVisibility(settings.isEyeProtectMode() ? View.VISIBLE : View.GONE);
    }

    /** Moves step links on in the current channel, wrapping around. */
    public void switchSource(int step) {
        int links = Math.max(1, catalog.getCurrentChannel().href.size());
        ChannelCatalog.urlIndex = (ChannelCatalog.urlIndex + step + links) % links;
        playChannel();
    }

    /**
     * Moves step channels on: past either end of the category it wraps inside it, or with the
     * switch-in-all setting goes on into the next category that has channels.
     */
    public void switchChannel(int step) {
        catalog.getCurrentCategory();
        int category = ChannelCatalog.categoryIndex;
        int channel = ChannelCatalog.channelIndex + step;
        if (channel < 0 || channel >= catalog.get(category).channels.size()) {
            if (settings.isSwitchChannelInAll()) {
                do {
                    category = (category + step + catalog.size()) % catalog.size();
                } while (catalog.get(category).channels.isEmpty() && category != ChannelCatalog.categoryIndex);
            }
            int channels = catalog.get(category).channels.size();
            channel = step > 0 || channels == 0 ? 0 : channels - 1;
        }
        selectChannel(category, channel);
    }

    public void seekForward() {
        seekBy(SEEK_STEP);
    }

    public void seekBackward() {
        seekBy(-SEEK_STEP);
    }

    public void seekBy(int step) {
        if (!videoPlayer.isShown()) {
            videoView.seekTo(Math.max(0, videoView.getCurrentPosition() + step));
        } else if (videoPlayer.mediaPlayer != null) {
            videoPlayer.mediaPlayer.seekTo(Math.max(0, videoPlayer.getCurrentPosition() + step));
        }
    }

    public void showSeekPanel() {
        infoBar.show();
    }

    /** Left and right: seek where the stream allows it (or show the seek panel), else switch links. */
    public void sideStep(boolean forward) {
        if (!ChannelCatalog.seekMode) {
            switchSource(forward ? 1 : -1);
        } else if (ChannelCatalog.seekAllowed && !settings.isShowSeekBack()) {
            seekBy(forward ? SEEK_STEP : -SEEK_STEP);
        } else {
            showSeekPanel();
        }
    }

    public void showConfirm() {
        if (confirmPopup.popupWindow == null) {
            confirmPopup.popupWindow = new PopupWindow(confirmPopup.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The confirm button carries the word for exit: it closes the popup and the app.
            confirmPopup.confirmListener = () -> confirmPopup.onExitClick(confirmPopup.confirmButton);
        }
        confirmPopup.popupWindow.showAtLocation(confirmPopup.rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (catalog == null || playerMenu == null) {
            return super.onKeyDown(keyCode, event);
        }
        boolean reverse = settings.isReverseSwitchStyle();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                switchChannel(reverse ? 1 : -1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                switchChannel(reverse ? -1 : 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                sideStep(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (!settings.isShiJiListStyle()) {
                    channelPanel.keyTriggered = true;
                    channelPanel.show();
                } else {
                    channelMenu.showPopup();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                playerMenu.reverseFocusOrder = true;
                playerMenu.show();
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (settings.isQuickExitStyle()) {
                    exit();
                } else {
                    showConfirm();
                }
                return true;
            default:
                if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    // Digits gather into a number (of nine at most) that plays once none follows for two seconds.
                    if (typedNumber.length() < 9) {
                        typedNumber += keyCode - KeyEvent.KEYCODE_0;
                    }
                    handler.removeCallbacks(numberEntry);
                    handler.postDelayed(numberEntry, 2000);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            PlayerGestureListener.gestureActive = true;
        }
        return gestureDetector.onTouchEvent(event);
    }

    public EditText textField(String text) {
        EditText field = new EditText(this);
        field.setSingleLine();
        field.setText(text);
        return field;
    }

    public void ask(EditText field, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setView(field).setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, CancelListener.INSTANCE).show();
    }

    /** Plays the link that the settings menu's first group picked. */
    public static void applySelectedIndex(PlayerActivity activity) {
        ChannelCatalog.urlIndex = ChannelCatalog.selectedIndex;
        activity.playChannel();
    }

    /**
     * The option group's two entries (background image, user agent) open the dialogs whose toasts
     * name them; no entry opens the third (channel list address) or the fourth (guide address).
     */
    public static void applyFirstOption(PlayerActivity activity) {
        EditText field = activity.textField(activity.settings.getSplashPng());
        activity.ask(field, new SplashPngDialogListener(activity, field));
    }

    public static void applySecondOption(PlayerActivity activity) {
        EditText field = activity.textField(activity.settings.getUserAgent());
        activity.ask(field, new UserAgentDialogListener(activity, field));
    }

    public static void applyThirdOption(PlayerActivity activity) {
        EditText field = activity.textField(activity.settings.getChannelUrl());
        activity.ask(field, new ChannelUrlDialogListener(activity, field));
    }

    public static void applyFourthOption(PlayerActivity activity) {
        EditText field = activity.textField("");
        activity.ask(field, new SaveDialogListener(activity, field));
    }

    /** Opens the floating player over other apps with the playing address and sends the app back. */
    public static void hideOpenNewUI(PlayerActivity activity) {
        if (!ChannelListPopup.canDrawOverlays(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        GVideoPlayer player = new GVideoPlayer(activity);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(UiConfig.screenSize.x / 3, UiConfig.screenSize.y / 3,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // Clickable, so the view keeps getting the moves and the release after the touch begins.
        player.setClickable(true);
        player.setOnTouchListener(new DragTouchListener(activity, params, player));
        activity.windowManager.addView(player, params);
        player.setVideoPath(activity.playUrl);
        activity.isFloating = true;
        // The paused player must not count as a stream that failed to start.
        activity.handler.removeCallbacks(activity.timeoutCheck);
        activity.videoPlayer.pauseVideo();
        activity.moveTaskToBack(true);
    }

    /** Binds the eight P2P services, each of which runs a local engine while bound. */
    public static void initP2P(PlayerActivity activity) {
        for (Class<?> service : new Class<?>[]{P2PService.class, P3PService.class, P4PService.class, P5PService.class,
                P6PService.class, P7PService.class, P8PService.class, P9PService.class}) {
            activity.bindService(new Intent(activity, service), activity.p2pConnection, Context.BIND_AUTO_CREATE);
        }
        activity.p2pBound = true;
    }

    /** Starts the web server: the page, the playlist upload and the playlist delete. */
    public static void startAppServer(PlayerActivity activity) {
        if (appServer != null) {
            return;
        }
        appServer = new AsyncHttpServer();
        appServer.get("/", new AssetTextHandler("index.html"));
        appServer.post("/upload", new AuthHandler());
        appServer.get("/delete", new ConfigHandler());
        appServer.listen(WEB_PORT);
    }

    public static void swipeLeft(PlayerActivity activity) {
        activity.switchSource(1);
    }

    public static void swipeRight(PlayerActivity activity) {
        activity.switchSource(-1);
    }

    public static void switchToNextChannel(PlayerActivity activity) {
        activity.switchChannel(1);
    }

    public static void switchToPreviousChannel(PlayerActivity activity) {
        activity.switchChannel(-1);
    }

    public static class MenuCallback implements PlayerMenu.MenuListener {
        public final PlayerActivity activity;

        public MenuCallback(PlayerActivity activity) {
            this.activity = activity;
        }
    }

    public static class GestureHandler implements PlayerGestureListener.PlayerGestureCallback {
        public final PlayerActivity activity;

        public GestureHandler(PlayerActivity activity) {
            this.activity = activity;
        }
    }

    /** Plays the channel chosen in a channel list. */
    public static class ChannelCallback {
        public final PlayerActivity activity;

        public ChannelCallback(PlayerActivity activity) {
            this.activity = activity;
        }

        public void onChannelSelected(int category, int channel) {
            activity.selectChannel(category, channel);
        }
    }
}
