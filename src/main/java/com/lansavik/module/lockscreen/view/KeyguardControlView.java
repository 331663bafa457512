/*
 * Control panel on the lock screen. After inflation it binds seek bars for music volume and screen
 * brightness, buttons for music playback, and toggles for Wi-Fi, mobile data, airplane mode, torch
 * and sound; each control gets a listener object that is given this view. Initial states come from
 * AudioManager for volume, WifiManager, ConnectivityManager through DataConnectionUtils, and
 * SettingsUtils for brightness and sound. sendMusicCommand turns a numeric code into a
 * music-service command broadcast.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.lansavik.inject.core.Injector;
import com.lansavik.inject.core.NamedInject;
import com.lansavik.module.lockscreen.LockScreenIds;
import com.lansavik.module.lockscreen.util.DataConnectionUtils;
import com.lansavik.module.lockscreen.util.SettingsUtils;
import com.lansavik.modules.torch.TorchController;

/**
 * 锁屏界面的控制台UI.
 */
public class KeyguardControlView extends KeyguardViewBase {
    /**
     * Package-visible and set in onFinishInflate, so it stays null until inflation finishes.
     */
    AudioManager audioManager;
    private ProgressBar progressBar;
    private SeekBar volumeSeek;
    private SeekBar brightnessSeek;
    @NamedInject(name = "torch")
    TorchController torchController;
    private ToggleButton wifiToggle;
    private ToggleButton dataToggle;
    private ToggleButton airplaneToggle;
    private ToggleButton torchToggle;
    private ToggleButton voiceToggle;


    public KeyguardControlView(Context context) {
        super(context);
    }

    public KeyguardControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyguardControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Injection happens first, ahead of the listeners that are handed this view.
        Injector.inject(this);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeek = (SeekBar) findViewById(LockScreenIds.volume_seekbar);
        // The bar's range matches the music stream's steps, so progress equals the stream volume.
        // For example, a stream max of 15 at volume 7 puts the thumb at 7 of 15.
        volumeSeek.setMax(maxVolume);
        volumeSeek.setProgress(volume);
        volumeSeek.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

        findViewById(LockScreenIds.btn_play).setOnClickListener(new PlayClickListener(this));
        findViewById(LockScreenIds.btn_pre).setOnClickListener(new PreviousClickListener(this));
        findViewById(LockScreenIds.btn_next).setOnClickListener(new NextClickListener(this));


        brightnessSeek = (SeekBar) findViewById(LockScreenIds.bright_seek);
        // Only the progress is set here. The bar's maximum comes from the layout or the SeekBar
        // default, so the value from SettingsUtils.getBrightness has to be on that scale.
        brightnessSeek.setProgress(SettingsUtils.getBrightness(getContext()));
        brightnessSeek.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));

        progressBar = (ProgressBar) findViewById(LockScreenIds.playProgress);
        progressBar.setProgress(90);


wifiToggle = (ToggleButton) findViewById(LockScreenIds.image_wifi);
WifiManager wifiManager = (WifiManager)getContext().getSystemService(Context.WIFI_SERVICE);
// Each toggle's checked state is set before its listener is attached. setChecked fires
// OnCheckedChangeListener, so the reverse order would switch the setting while the view is still
// being built.
wifiToggle.setChecked(wifiManager.isWifiEnabled());
wifiToggle.setOnCheckedChangeListener(new WifiToggleListener(this));

dataToggle = (ToggleButton)findViewById(LockScreenIds.image_data);
ConnectivityManager connectivityManager=(ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
dataToggle.setChecked(DataConnectionUtils.isMobileDataEnabled(connectivityManager));
dataToggle.setOnCheckedChangeListener(new DataToggleListener(this));

// The airplane and torch toggles read no initial state from the system and start as the layout
// declares them.
airplaneToggle = (ToggleButton)findViewById(LockScreenIds.image_airplane);
airplaneToggle.setOnCheckedChangeListener(new AirplaneToggleListener(this));

torchToggle = (ToggleButton)findViewById(LockScreenIds.image_torch);
torchToggle.setOnCheckedChangeListener(new TorchToggleListener(this));

voiceToggle = (ToggleButton)findViewById(LockScreenIds.image_voice);
voiceToggle.setChecked(SettingsUtils.isSoundEnabled(getContext()));
voiceToggle.setOnCheckedChangeListener(new VoiceToggleListener(this));
}


    /**
     * 发音乐控制广播，通知相关的APK
     */
    public void sendMusicCommand(int command) {
        // Codes map 0 to stop, 1 to pause, 2 to play, 3 to previous and 4 to next; for example,
        // sendMusicCommand(4) sends command "next". Any other code still sends the broadcast, just
        // without a command extra.
        Intent intent = new Intent();
        intent.setAction("com.android.music.musicservicecommand");
        switch (command) {
            case 0:
                intent.putExtra("command", "stop");
                break;
            case 1:
                intent.putExtra("command", "pause");
                break;
            case 2:
                //continue playing
                intent.putExtra("command", "play");
                break;
            case 3:
                intent.putExtra("command", "previous");
                break;
            case 4:

                intent.putExtra("command", "next");
                break;
            default:
                break;
        }

        // Sent as an ordinary broadcast, so any installed music app listening for this action can
        // react.
        getContext().sendBroadcast(intent);
    }


}
