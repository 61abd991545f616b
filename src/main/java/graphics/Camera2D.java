package graphics;

import com.obvora.framework.impl.GLGraphics;

import javax.microedition.khronos.opengles.GL10;

/**
 * An orthographic view 800 units tall, as wide as the view's aspect ratio makes it, with (0, 0)
 * at the centre of the screen and y growing downwards.
 */
public class Camera2D {
    public static final float FRUSTUM_HEIGHT = 800;
    final GLGraphics glGraphics;
    public float frustumWidth = FRUSTUM_HEIGHT;

    public Camera2D(GLGraphics glGraphics) {
        this.glGraphics = glGraphics;
        updateWidth();
    }

    public void setViewportAndMatrices() {
        GL10 gl = glGraphics.getGL();
        gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-frustumWidth / 2, frustumWidth / 2, FRUSTUM_HEIGHT / 2, -FRUSTUM_HEIGHT / 2, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Takes the view's new size and applies it.
     */
    public void resize() {
        updateWidth();
        setViewportAndMatrices();
    }

    // A view not laid out yet has no height; the width is kept until it has one.
    private void updateWidth() {
        int h = glGraphics.getHeight();
        if (h > 0)
            frustumWidth = FRUSTUM_HEIGHT * glGraphics.getWidth() / h;
    }
}
