package graphics;

import com.obvora.framework.impl.GLGraphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Collects sprites as textured quads and draws them in one call. beginBatch binds the texture;
 * each draw adds a quad centred on (x, y), or with align 1 its left edge at x and with align 2 its
 * right edge at x; endBatch draws what was added and empties the buffer, leaving the texture
 * bound, so more sprites may follow and be drawn by the next endBatch. A full buffer is drawn
 * before the next quad is added.
 */
public class SpriteBatcher {
    final GLGraphics glGraphics;
    final int maxSprites;
    final float[] vertices;
    final FloatBuffer vertexBuffer;
    final ShortBuffer indexBuffer;
    int bufferIndex;
    int numSprites;
    public Texture currentTexture;

    public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
        this.glGraphics = glGraphics;
        this.maxSprites = maxSprites;
        // Four vertices a sprite, each x, y, u, v.
        vertices = new float[maxSprites * 4 * 4];
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(maxSprites * 6 * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int i = 0; i < maxSprites; i++) {
            short j = (short) (i * 4);
            indexBuffer.put(j).put((short) (j + 1)).put((short) (j + 2));
            indexBuffer.put((short) (j + 2)).put((short) (j + 3)).put(j);
        }
    }

    public void beginBatch(Texture texture) {
        texture.bind();
        currentTexture = texture;
    }

    public void endBatch() {
        if (numSprites == 0)
            return;
        GL10 gl = glGraphics.getGL();
        vertexBuffer.clear();
        vertexBuffer.put(vertices, 0, bufferIndex);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        vertexBuffer.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 16, vertexBuffer);
        vertexBuffer.position(2);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, vertexBuffer);
        indexBuffer.position(0);
        gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        numSprites = 0;
        bufferIndex = 0;
    }

    public void drawSprite(float x, float y, Sprite sprite) {
        addQuad(x, y, sprite.width, sprite.height, 0, 0, sprite);
    }

    /**
     * Draws the sprite width by height units in size.
     */
    public void drawSprite(float x, float y, float width, float height, Sprite sprite) {
        addQuad(x, y, width, height, 0, 0, sprite);
    }

    public void drawSpriteScaled(float x, float y, float scaleX, float scaleY, Sprite sprite) {
        addQuad(x, y, sprite.width * scaleX, sprite.height * scaleY, 0, 0, sprite);
    }

    /**
     * Turns the sprite by angle degrees about its centre.
     */
    public void drawSpriteRotated(float x, float y, float angle, Sprite sprite) {
        addQuad(x, y, sprite.width, sprite.height, 0, angle, sprite);
    }

    public void drawSpriteAnchored(float x, float y, int align, Sprite sprite) {
        addQuad(x, y, sprite.width, sprite.height, align, 0, sprite);
    }

    public void drawSpriteScaledAnchored(float x, float y, float scaleX, float scaleY, int align, Sprite sprite) {
        addQuad(x, y, sprite.width * scaleX, sprite.height * scaleY, align, 0, sprite);
    }

    /**
     * Turns the sprite by angle degrees about (x, y).
     */
    public void drawAlignedRotated(float x, float y, float scaleX, float scaleY, int align, float angle, Sprite sprite) {
        addQuad(x, y, sprite.width * scaleX, sprite.height * scaleY, align, angle, sprite);
    }

    private void addQuad(float x, float y, float width, float height, int align, float angle, Sprite sprite) {
        if (numSprites == maxSprites)
            endBatch();
        // Corners relative to (x, y) before the turn.
        float left = align == 1 ? 0 : align == 2 ? -width : -width / 2;
        float right = left + width;
        float top = -height / 2;
        float bottom = height / 2;
        float cos = 1;
        float sin = 0;
        if (angle != 0) {
            double rad = Math.toRadians(angle);
            cos = (float) Math.cos(rad);
            sin = (float) Math.sin(rad);
        }
        addVertex(x + left * cos - top * sin, y + left * sin + top * cos, sprite.u1, sprite.v1);
        addVertex(x + right * cos - top * sin, y + right * sin + top * cos, sprite.u2, sprite.v1);
        addVertex(x + right * cos - bottom * sin, y + right * sin + bottom * cos, sprite.u2, sprite.v2);
        addVertex(x + left * cos - bottom * sin, y + left * sin + bottom * cos, sprite.u1, sprite.v2);
        numSprites++;
    }

    private void addVertex(float x, float y, float u, float v) {
        vertices[bufferIndex++] = x;
        vertices[bufferIndex++] = y;
        vertices[bufferIndex++] = u;
        vertices[bufferIndex++] = v;
    }
}
