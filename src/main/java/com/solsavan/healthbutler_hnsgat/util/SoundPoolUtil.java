/*
 * Plays raw sound resources one after another through a single SoundPool, blocking the calling
 * thread for the length of each clip. load caches the sound id and duration per resource id, so
 * each resource is decoded and measured once; play then retries until the pool is ready and sleeps
 * for the clip's duration. The volatile released flag lets release, called from another thread,
 * stop a running play loop between clips and between retries.
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 语音播报。play 依次播放给出的 raw 音频，播完一段再放下一段，所以连续播报要在子线程中调用。
 */
public class SoundPoolUtil {

    private Context context;
    private SoundPool soundPool;
    private final SparseIntArray soundIds = new SparseIntArray();
    private final SparseIntArray durations = new SparseIntArray();
    private volatile boolean released;

    public SoundPoolUtil(Context context, int maxStreams) {
        this.context = context.getApplicationContext();
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
    }

    public void play(int... rawIds) {
        for (int rawId : rawIds) {
            if (released) {
                return;
            }
            int soundId = load(rawId);
            // A sound just loaded is not ready at once: play answers 0 until it is.
            for (int tries = 0; soundPool.play(soundId, 1, 1, 1, 0, 1) == 0 && tries < 20 && !released; tries++) {
                sleep(50);
            }
            // Waiting the clip's own length keeps clips from overlapping; a duration of 0 from
            // unreadable metadata means no wait.
            sleep(durations.get(rawId));
        }
    }

    public void pause() {
        if (!released) {
            soundPool.autoPause();
        }
    }

    public void release() {
        released = true;
        soundPool.release();
    }

    /**
     * Synchronized because SparseIntArray is not thread-safe and two play calls could load the
     * same resource at the same moment.
     */
    private synchronized int load(int rawId) {
        int soundId = soundIds.get(rawId, 0);
        if (soundId == 0) {
            soundId = soundPool.load(context, rawId, 1);
            soundIds.put(rawId, soundId);
            durations.put(rawId, duration(rawId));
        }
        return soundId;
    }

    /**
     * 音频时长（毫秒），读不到时为 0
     */
    private int duration(int rawId) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return value == null ? 0 : Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
