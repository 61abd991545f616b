package com.obvora.framework.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.obvora.framework.Audio;
import com.obvora.framework.Game;
import com.obvora.framework.Screen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The activity that runs a game on OpenGL ES 1.x. glView renders with this activity and sits in
 * frameLayout, the content view, so a subclass can put more views over it. The renderer callbacks
 * run on the GL thread: the start screen is made on the first onSurfaceCreated and resumed on every
 * one, and each frame hands the seconds since the last frame to the screen.
 */
public abstract class GLGame extends Activity implements Game, GLSurfaceView.Renderer {
    public GLSurfaceView glView;
    protected FrameLayout frameLayout;
    GLGraphics glGraphics;
    Audio audio;
    Screen screen;
    long lastFrameTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glView = new GLSurfaceView(this);
        glView.setRenderer(this);
        frameLayout = new FrameLayout(this);
        frameLayout.addView(glView);
        setContentView(frameLayout);
        glGraphics = new GLGraphics(glView);
        audio = new AndroidAudio(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
        lastFrameTime = SystemClock.elapsedRealtimeNanos();
    }

    /**
     * The GL thread is paused first, so the screen is not drawing while it pauses.
     */
    @Override
    public void onPause() {
        glView.onPause();
        if (screen != null) {
            screen.pause();
            if (isFinishing())
                screen.dispose();
        }
        super.onPause();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glGraphics.setGL(gl);
        if (screen == null)
            screen = getStartScreen();
        screen.resume();
        lastFrameTime = SystemClock.elapsedRealtimeNanos();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.elapsedRealtimeNanos();
        float deltaTime = (now - lastFrameTime) / 1000000000f;
        lastFrameTime = now;
        screen.update(deltaTime);
        screen.present(deltaTime);
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    public GLGraphics getGLGraphics() {
        return glGraphics;
    }
}
