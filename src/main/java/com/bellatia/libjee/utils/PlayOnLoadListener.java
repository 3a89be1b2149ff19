/*
 * A SoundPool load callback that plays SystemUtils.soundId once, at normal rate, with the same
 * volume on both channels, and stores the stream in SystemUtils.streamId. It does not check
 * sampleId or status.
 */
package com.bellatia.libjee.utils;

import android.media.SoundPool;

final class PlayOnLoadListener implements SoundPool.OnLoadCompleteListener {
    final float volume;
    final int loop;

    PlayOnLoadListener(float volume) {
        this.volume = volume;
        this.loop = 0;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        SystemUtils.streamId = SystemUtils.soundPool.play(SystemUtils.soundId, volume, volume,
                0,   // priority
                loop, // loop
                1.0f); // playback rate
    }
}
