package com.obvora.framework;

/**
 * A short sound effect held in memory.
 */
public interface Sound {
    /**
     * Plays the sound once; volume is from 0 to 1.
     */
    void play(float volume);
}
