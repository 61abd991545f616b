package com.obvora.framework;

/**
 * A streamed piece of music.
 */
public interface Music {
    void play();

    void pause();

    void setLooping(boolean looping);

    /**
     * volume is from 0 to 1.
     */
    void setVolume(float volume);

    void dispose();
}
