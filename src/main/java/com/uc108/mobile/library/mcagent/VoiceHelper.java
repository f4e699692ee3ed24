/*
 * Records microphone audio to AMR-NB files under the temp "voices" directory and plays voice files
 * back, holding one recorder and one player at a time in static fields. startVoiceRecording
 * releases any earlier recorder and names the new file from the user id and the start time.
 * finishVoiceRecording stops the recorder and returns a Record only when the file is non-empty.
 * playVoice first stops current playback, which reports "stop" to the previous listener.
 * Completion and errors end in stopVoicePlaying, which releases the player and reports "done" or
 * "error" once.
 */
package com.uc108.mobile.library.mcagent;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.dallalia.sdk.plugin.AppProtocol;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceHelper {

    private static final String TAG = "VoiceHelper";
    /**
     * The file being recorded; startVoiceRecording sets it and finishVoiceRecording reads it.
     */
    static File amr;
    static MediaRecorder mRecorder;
    static MediaPlayer mPlayer;
    static long startTime;
    /**
     * Kept within 0 to 1 and applied to every player when it is created.
     */
    static float volume = 1.f;

    /**
     * Evaluated once, when the class is first loaded.
     */
    static final String VOICE_PATH = BusinessUtils.getTempDirectory() + "voices";

    public static class Record {
        public String path = "";
        public long duration = 0;

        Record(String path, long duration) {
            this.path = path;
            this.duration = duration;
        }
    }

    public static boolean startVoiceRecording() {
        boolean ret = false;
        try {
            // An earlier recorder is released without stop.
            if (mRecorder != null) {
                mRecorder.release();
            }
            String prefix = String.valueOf(AppProtocol.getInstance().getUserId());
            File dir = new File(VOICE_PATH);
            if(!dir.exists()) {
                dir.mkdirs();
            }
            startTime = System.currentTimeMillis();
            // Names the file "<userId>_<yyMMddHHmmssSSS>.amr" from the time taken just above.
            amr = new File(dir, prefix + "_" + new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date(startTime)) + ".amr");
            mRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then output format, then encoder, then
            // prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioEncodingBitRate(64);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioChannels(1);
            mRecorder.setOutputFile(amr.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Released on failure so the next start begins with no recorder, and false is
            // returned.
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder = null;
        }
        return ret;
    }

    public static Record finishVoiceRecording() {
        Record record = null;
        if (mRecorder != null) {
            try {
                // Measured before stop, from the moment startVoiceRecording took startTime.
                long duration = System.currentTimeMillis() - startTime;
                // stop throws when no valid audio was captured, for example in a very short
                // recording; the catch then leaves the result null.
                mRecorder.stop();
                if (amr.length() > 0) {
                    record = new Record(amr.getAbsolutePath(), duration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always released, so each finish ends the recorder whether or not a Record is
                // returned.
                mRecorder.release();
                mRecorder = null;
            }
        }
        return record;
    }

    public static void setPlayerVolume(float vol) {
        // Clamps the volume; for example, 1.5 becomes 1 and -0.2 becomes 0.
        volume = vol < 0 ? 0 : vol > 1 ? 1 : vol;
        if (mPlayer != null) {
            // Applied at once only while playing; otherwise it takes effect at the next playVoice.
            if (mPlayer.isPlaying()) {
                mPlayer.setVolume(volume, volume);
            }
        }
    }

    static OnVoicePlay voiceListener;

    public interface OnVoicePlay{
        void onFinish(String state);
    }

    public static void playVoice(final String vPath, OnVoicePlay event) {
        try {
            // Reports "stop" to the previous listener before the new player replaces it.
            stopVoicePlaying();
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(vPath);
            mPlayer.setVolume(volume, volume);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(TAG, "MediaPlayer.onCompletion#vPath=" + vPath);
                    stopVoicePlaying("done");
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.w(TAG, "MediaPlayer.onError(" + what + ", " + extra + ")#vPath=" + vPath);
                    stopVoicePlaying("error");
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            // Assigned only after start succeeds; if setup throws, the event receives "error"
            // directly instead.
            voiceListener = event;
        } catch (Exception e) {
            e.printStackTrace();
            if(event != null) {
                event.onFinish("error");
            }
        }
    }

    public static void stopVoicePlaying() {
        stopVoicePlaying("stop");
    }

    static void stopVoicePlaying(String state) {
        // Does nothing without a player, so a second call cannot notify the listener again; the
        // listener is cleared after its one report.
        if(mPlayer != null) {
            if(mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
            if(voiceListener != null) {
                voiceListener.onFinish(state);
            }
            voiceListener = null;
        }
    }
}
