package com.obvora.framework;

/**
 * One screen of the game. The game calls update and present once a frame with the seconds since
 * the last frame, pause when the app leaves the foreground and resume once the GL surface is ready.
 */
public abstract class Screen {
    public abstract void update(float deltaTime);

    public abstract void present(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();
}
