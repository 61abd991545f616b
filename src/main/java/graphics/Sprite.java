package graphics;

/**
 * A region of a texture, given in pixels from its top left corner. It is drawn at its pixel size
 * in virtual units unless the batcher is told another size or a scale.
 */
public class Sprite {
    public final float width, height;
    final float u1, v1, u2, v2;

    public Sprite(Texture texture, float x, float y, float width, float height) {
        this(texture.width, texture.height, x, y, width, height);
    }

    public Sprite(float textureWidth, float textureHeight, float x, float y, float width, float height) {
        this.width = width;
        this.height = height;
        u1 = x / textureWidth;
        v1 = y / textureHeight;
        u2 = (x + width) / textureWidth;
        v2 = (y + height) / textureHeight;
    }
}
