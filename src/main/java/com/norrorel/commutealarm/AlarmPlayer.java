/*
 * Plays a looping alarm sound with repeating vibration, and undoes its side effects on stop. start
 * raises the alarm stream volume if it is below 80% of max, requests transient focus, and then
 * tries each sound source in turn until one plays. It starts vibration even when no sound plays.
 * The playing MediaPlayer or Ringtone, the focus request and the overwritten volume are kept in
 * fields. stop releases each one and resets it to null so that start can run again, and isPlaying
 * reads only those fields.
 */
package com.norrorel.commutealarm;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the arrival alarm as a looping stream with alarm usage, plus vibration.
 *
 *  - raises the alarm stream to at least 80% of its max, restoring it on stop,
 *  - requests transient audio focus,
 *  - tries a bundled alarm.wav first, then the system alarm tone, ringtone and
 *    notification tone, and finally the Ringtone API.
 */
public final class AlarmPlayer {
    private static final String TAG = "CommuteAlarm.Player";
    public static final Companion Companion = new Companion();

    private final Context context;
    private final AudioManager audioManager;
    /**
     * Shared alarm-usage attributes, applied to the focus request, every MediaPlayer, the Ringtone
     * fallback and vibration before API 33, so all of them go through the alarm stream.
     */
    private final AudioAttributes attrs;
    private AudioFocusRequest focusRequest;
    private MediaPlayer player;
    private Ringtone ringtone;
    /**
     * Holds the volume from before ensureAudibleVolume raised it; null means the volume was left
     * alone and stop has nothing to restore.
     */
    private Integer savedAlarmVolume;

    public AlarmPlayer(Context context) {
        this.context = context;
        this.audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
    }

    /**
     * True as soon as a player or ringtone is held, whether or not it is still audible; start uses
     * it to refuse a second start.
     */
    public boolean isPlaying() {
        return player != null || ringtone != null;
    }

    private void ensureAudibleVolume() {
        try {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            int cur = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            // The cast truncates: max 7 gives 5.6, so target 5. A current volume of 3 is saved and
            // raised to 5, while 6 is left untouched and nothing is saved.
            int target = (int) (max * 0.8); // 80% of max
            // A stream with max 1 would otherwise get target 0 and never be raised.
            if (target < 1) target = 1;
            if (cur < target) {
                savedAlarmVolume = cur; // restore later
                audioManager.setStreamVolume(
                        AudioManager.STREAM_ALARM, target, 0);
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not adjust alarm volume", e);
        }
    }

    private void requestFocus() {
        // Below API 26 no focus is requested and focusRequest stays null, which stop checks before
        // abandoning.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        focusRequest = new AudioFocusRequest.Builder(
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attrs)
                .build();
        try {
            audioManager.requestAudioFocus(focusRequest);
        } catch (Exception ignored) {
        }
    }

    /** Returns a status string describing what happened (for diagnostics). */
    public String start() {
        if (isPlaying()) return "already playing";

        // Volume and focus are set before any source is tried, so the first sound that starts
        // already plays at the raised level.
        ensureAudibleVolume();
        requestFocus();

        // 1) Bundled alarm sound, then system alarm/ringtone/notification.
        List<Pair<Uri, String>> candidates = new ArrayList<>();
        // Built from the package name and the raw resource id, so the app's own sound is tried
        // before any of the device's default tones.
        candidates.add(new Pair<>(
                Uri.parse("android.resource://" + context.getPackageName() +
                        "/" + R.raw.alarm),
                "bundled alarm.wav"));
        Uri sysAlarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (sysAlarm != null)
            candidates.add(new Pair<>(sysAlarm, "system alarm tone"));
        Uri sysRing = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if (sysRing != null)
            candidates.add(new Pair<>(sysRing, "system ringtone"));
        Uri sysNotif = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION);
        if (sysNotif != null)
            candidates.add(new Pair<>(sysNotif, "notification tone"));

        String used = "none";
        // The first candidate that prepares and starts wins and ends the loop. A failure releases
        // its player, logs and moves on to the next one, so used stays "none" if all of them fail.
        for (Pair<Uri, String> c : candidates) {
            MediaPlayer mp = null;
            try {
                mp = new MediaPlayer();
                mp.setAudioAttributes(attrs);
                mp.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
                mp.setDataSource(context, c.first);
                mp.setLooping(true);
                mp.setVolume(1f, 1f);
                mp.prepare();
                mp.start();
                player = mp;
                used = c.second;
                break;
            } catch (Exception e) {
                Log.w(TAG, "MediaPlayer failed for " + c.second, e);
                if (mp != null) mp.release();
            }
        }

        // 2) Last resort: the framework Ringtone player (alarm stream).
        if (player == null) {
            try {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                Ringtone r = RingtoneManager.getRingtone(context, uri);
                if (r != null) {
                    r.setAudioAttributes(attrs);
                    // Looping on a Ringtone exists from API 28; below that the fallback tone plays
                    // once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        r.setLooping(true);
                    }
                    r.play();
                    ringtone = r;
                    used = "Ringtone API";
                }
            } catch (Exception e) {
                Log.e(TAG, "Ringtone fallback failed", e);
            }
        }

        // 3) Vibration.
        vibrate();

        // Reports the chosen source and the volume after raising, e.g. "sound: bundled alarm.wav,
        // alarm volume 5/7".
        return "sound: " + used +
                ", alarm volume " + audioManager.getStreamVolume(AudioManager.STREAM_ALARM) +
                "/" + audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
    }

    private void vibrate() {
        Vibrator v = vibrator();
        if (v == null || !v.hasVibrator()) return;
        // Timings alternate off and on, starting with off: no delay, buzz 900 ms, pause 500, buzz
        // 900, pause 500, buzz 1200, pause 700. That makes a 4.7 s cycle, which repeat index 0
        // restarts until cancel.
        long[] pattern = {0, 900, 500, 900, 500, 1200, 700}; // repeating
        try {
            // API 33 and up tag the vibration with alarm usage, API 26 to 32 pass the audio
            // attributes instead, and older devices use the plain pattern call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                v.vibrate(VibrationEffect.createWaveform(pattern, 0),
                        VibrationAttributes.createForUsage(
                                VibrationAttributes.USAGE_ALARM));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createWaveform(pattern, 0), attrs);
            } else {
                //noinspection deprecation
                v.vibrate(pattern, 0);
            }
        } catch (Exception e) {
            Log.w(TAG, "Vibration failed", e);
        }
    }

    private Vibrator vibrator() {
        // From API 31 the vibrator comes from VibratorManager; either path may yield null, which
        // both callers check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vm = (VibratorManager)
                    context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            return vm == null ? null : vm.getDefaultVibrator();
        } else {
            //noinspection deprecation
            return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * Every step checks for null and has its own guard where it can throw. So stop can run when
     * nothing is playing, and a failing player stop still lets release and the later steps run.
     */
    public void stop() {
        try {
            if (player != null) player.stop();
        } catch (Exception ignored) {
        }
        try {
            if (player != null) player.release();
        } catch (Exception ignored) {
        }
        // Clearing the fields makes isPlaying false, which lets the next start proceed.
        player = null;

        try {
            if (ringtone != null) ringtone.stop();
        } catch (Exception ignored) {
        }
        ringtone = null;

        Vibrator v = vibrator();
        if (v != null) v.cancel();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        }
        focusRequest = null;

        // Only a volume that ensureAudibleVolume raised is put back; a change the user made while
        // it was ringing is overwritten.
        if (savedAlarmVolume != null) {
            try {
                audioManager.setStreamVolume(
                        AudioManager.STREAM_ALARM, savedAlarmVolume, 0);
            } catch (Exception ignored) {
            }
            savedAlarmVolume = null;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
