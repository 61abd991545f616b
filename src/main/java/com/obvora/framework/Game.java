package com.obvora.framework;

/**
 * What a screen sees of the running game: its audio and the screen it starts with.
 */
public interface Game {
    Audio getAudio();

    Screen getStartScreen();
}
