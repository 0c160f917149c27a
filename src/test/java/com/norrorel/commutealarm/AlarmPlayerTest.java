/*
 * AlarmPlayer's rules: the alarm stream raised to 80% and put back on stop, one start at a time,
 * and the next sound source tried when one cannot play.
 */
package com.norrorel.commutealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    /**
     * Registers 60 seconds of media with Robolectric's ShadowMediaPlayer for the uri, so a player
     * given that source can be prepared; a source that is not registered cannot be, which is what
     * the fallback test relies on.
     */
    private void playable(Uri uri) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @Test
    public void startRaisesTheAlarmStreamOnceAndStopPutsItBack() {
        playable(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alarm));
        // 80% of a maximum of 7 is 5.6, and the expected text reads 5/7, so the target is rounded
        // down to 5 and the starting volume of 3 is raised to it.
        shadowOf(audio).setStreamMaxVolume(7);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        AlarmPlayer player = new AlarmPlayer(context);
        assertEquals("sound: bundled alarm.wav, alarm volume 5/7", player.start());
        // A second start while playing only reports this text; it starts no second player.
        assertEquals("already playing", player.start());
        assertTrue(player.isPlaying());
        player.stop();
        assertFalse(player.isPlaying());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // A volume already at 80% is left as it is.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);
        player.start();
        player.stop();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void aBundledSoundThatCannotPlayFallsBackToTheSystemAlarmTone() {
        // Only the default alarm tone is registered, so the bundled sound fails to prepare and
        // start moves on to the next source.
        playable(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        String outcome = new AlarmPlayer(context).start();
        assertTrue(outcome, outcome.startsWith("sound: system alarm tone"));
    }
}
