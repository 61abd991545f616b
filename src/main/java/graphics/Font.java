package graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws numbers in one colour from a sheet of its own: the digits and the minus sign, each in a
 * cell 48 units wide and 96 tall at scale 1, the digits about 52 units high. Text is drawn inside
 * the caller's batch: what the batch holds is drawn first, then the numbers, and the batch's
 * texture is bound again afterwards. The current GL colour tints the glyphs.
 */
public abstract class Font {
    static final String GLYPHS = "0123456789-";
    static final int CELL_WIDTH = 48;
    static final int CELL_HEIGHT = 96;
    static final int SHEET_WIDTH = 1024;
    static final int SHEET_HEIGHT = 128;
    final SpriteBatcher batcher;
    final Bitmap sheet;
    final Sprite[] glyphs = new Sprite[GLYPHS.length()];
    int textureId;
    // The GL the sheet was uploaded to; a new surface comes with a new GL, and the sheet is
    // uploaded again.
    GL10 uploadedTo;

    protected Font(SpriteBatcher batcher, int color) {
        this.batcher = batcher;
        sheet = Bitmap.createBitmap(SHEET_WIDTH, SHEET_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sheet);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(72);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds("0", 0, 1, bounds);
        float baseline = CELL_HEIGHT / 2f - bounds.exactCenterY();
        for (int i = 0; i < glyphs.length; i++) {
            canvas.drawText(GLYPHS, i, i + 1, i * CELL_WIDTH + CELL_WIDTH / 2f, baseline, paint);
            glyphs[i] = new Sprite(SHEET_WIDTH, SHEET_HEIGHT, i * CELL_WIDTH, 0, CELL_WIDTH, CELL_HEIGHT);
        }
    }

    public void drawText(float x, float y, String text) {
        drawText(x, y, text, 0, 1);
    }

    public void drawText(float x, float y, String text, int align) {
        drawText(x, y, text, align, 1);
    }

    /**
     * The text is centred on (x, y); with align 1 it starts at x and with align 2 it ends at x.
     */
    public void drawText(float x, float y, String text, int align, float scale) {
        GL10 gl = batcher.glGraphics.getGL();
        batcher.endBatch();
        if (gl != uploadedTo) {
            textureId = Texture.upload(gl, sheet);
            uploadedTo = gl;
        } else {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        }
        float advance = CELL_WIDTH * scale;
        float width = advance * text.length();
        float left = align == 1 ? x : align == 2 ? x - width : x - width / 2;
        for (int i = 0; i < text.length(); i++) {
            int glyph = GLYPHS.indexOf(text.charAt(i));
            if (glyph >= 0)
                batcher.drawSpriteScaled(left + advance * (i + 0.5f), y, scale, scale, glyphs[glyph]);
        }
        batcher.endBatch();
        if (batcher.currentTexture != null)
            batcher.currentTexture.bind();
    }
}
