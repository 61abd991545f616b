/*
 * Plays one asset through its own MediaPlayer, prepared synchronously when made so play can start
 * at once. play and pause check isPlaying, so repeated calls change nothing; dispose stops a
 * playing player and releases it, and it can't be used after.
 */
package com.obvora.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.obvora.framework.Music;

import java.io.IOException;

/**
 * Music played by a MediaPlayer, prepared once when it is made.
 */
public class AndroidMusic implements Music {
    final MediaPlayer mediaPlayer;

    /**
     * An IOException from setting the source or preparing reaches newMusic, which then returns
     * null.
     */
    AndroidMusic(AssetFileDescriptor afd) throws IOException {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        mediaPlayer.prepare();
    }

    @Override
    public void play() {
        if (!mediaPlayer.isPlaying())
            mediaPlayer.start();
    }

    @Override
    public void pause() {
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void dispose() {
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        mediaPlayer.release();
    }
}
