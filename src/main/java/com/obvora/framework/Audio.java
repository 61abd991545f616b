package com.obvora.framework;

/**
 * Makes sounds and music from files in the assets.
 */
public interface Audio {
    Sound newSound(String fileName);

    /**
     * Returns null when the player for the file can't be set up.
     */
    Music newMusic(String fileName);
}
