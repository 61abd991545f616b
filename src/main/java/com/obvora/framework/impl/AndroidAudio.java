package com.obvora.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;

import com.obvora.framework.Audio;
import com.obvora.framework.Music;
import com.obvora.framework.Sound;

import java.io.IOException;

/**
 * Sounds go to one SoundPool, music to a MediaPlayer each; both read the files from the assets.
 * The players take their own copy of the file descriptor, so the asset's descriptor is closed once
 * it is handed over.
 */
public class AndroidAudio implements Audio {
    final AssetManager assets;
    final SoundPool soundPool;

    public AndroidAudio(Activity activity) {
        assets = activity.getAssets();
        soundPool = new SoundPool.Builder().setMaxStreams(20).build();
    }

    @Override
    public Sound newSound(String fileName) {
        try (AssetFileDescriptor afd = assets.openFd(fileName)) {
            return new AndroidSound(soundPool, soundPool.load(afd, 1));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
        }
    }

    @Override
    public Music newMusic(String fileName) {
        try (AssetFileDescriptor afd = assets.openFd(fileName)) {
            return new AndroidMusic(afd);
        } catch (Exception e) {
            return null;
        }
    }
}
