package graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obvora.framework.impl.GLGame;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws any string in the current GL colour. Each string is rendered white with Paint into a
 * texture of its own the first time it is drawn at a size, and the texture is kept for the next
 * time. size is the height of the text in virtual units (30 when not given); unitsPerPixel turns
 * it into pixels so the text is rendered at the screen's resolution. release() forgets the
 * textures when the surface goes away (the lost GL context frees them) and reload() makes them
 * again.
 */
public class GLText {
    static final float DEFAULT_SIZE = 30;
    final GLGame glGame;
    final SpriteBatcher batcher;
    final float unitsPerPixel;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final HashMap<String, Entry> cache = new HashMap<>();

    static class Entry {
        final String text;
        final float size;
        int textureId;
        Sprite sprite;

        Entry(String text, float size) {
            this.text = text;
            this.size = size;
        }
    }

    public GLText(GLGame glGame, SpriteBatcher batcher, float unitsPerPixel) {
        this.glGame = glGame;
        this.batcher = batcher;
        this.unitsPerPixel = unitsPerPixel;
        paint.setColor(Color.WHITE);
    }

    public void drawText(float x, float y, String text) {
        drawText(x, y, text, 0, DEFAULT_SIZE);
    }

    public void drawText(float x, float y, String text, int align) {
        drawText(x, y, text, align, DEFAULT_SIZE);
    }

    /**
     * The text is centred on (x, y); with align 1 it starts at x and with align 2 it ends at x.
     */
    public void drawText(float x, float y, String text, int align, float size) {
        if (text.isEmpty())
            return;
        draw(x, y, get(text, size), align, 1);
    }

    /**
     * Like drawText, but text wider than 2 * halfWidth is shrunk to that width.
     */
    public void drawTextFit(float x, float y, String text, int align, float size, float halfWidth) {
        if (text.isEmpty())
            return;
        Entry entry = get(text, size);
        float width = entry.sprite.width * unitsPerPixel;
        float fit = width > 2 * halfWidth ? 2 * halfWidth / width : 1;
        draw(x, y, entry, align, fit);
    }

    public void release() {
        for (Entry entry : cache.values())
            entry.textureId = 0;
    }

    public void reload() {
        for (Entry entry : cache.values())
            render(entry);
    }

    private Entry get(String text, float size) {
        String key = size + "\n" + text;
        Entry entry = cache.get(key);
        if (entry == null) {
            entry = new Entry(text, size);
            cache.put(key, entry);
        }
        if (entry.textureId == 0)
            render(entry);
        return entry;
    }

    private void render(Entry entry) {
        paint.setTextSize(entry.size / unitsPerPixel);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(entry.text)) + 2;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2;
        // GL ES 1.x wants textures whose sides are powers of two.
        int bitmapWidth = Integer.highestOneBit(width * 2 - 1);
        int bitmapHeight = Integer.highestOneBit(height * 2 - 1);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(entry.text, 1, 1 - metrics.ascent, paint);
        entry.textureId = Texture.upload(glGame.getGLGraphics().getGL(), bitmap);
        bitmap.recycle();
        entry.sprite = new Sprite(bitmapWidth, bitmapHeight, 0, 0, width, height);
    }

    private void draw(float x, float y, Entry entry, int align, float scale) {
        GL10 gl = glGame.getGLGraphics().getGL();
        batcher.endBatch();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, entry.textureId);
        float s = unitsPerPixel * scale;
        batcher.drawSpriteScaledAnchored(x, y, s, s, align, entry.sprite);
        batcher.endBatch();
        if (batcher.currentTexture != null)
            batcher.currentTexture.bind();
    }
}
