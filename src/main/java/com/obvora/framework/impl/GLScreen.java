package com.obvora.framework.impl;

import com.obvora.framework.Game;
import com.obvora.framework.Screen;

/**
 * A screen drawn with OpenGL ES; the game it belongs to must be a GLGame.
 */
public abstract class GLScreen extends Screen {
    protected final GLGame glGame;
    protected final GLGraphics glGraphics;

    public GLScreen(Game game) {
        glGame = (GLGame) game;
        glGraphics = glGame.getGLGraphics();
    }
}
