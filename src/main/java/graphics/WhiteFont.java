/*
 * A Font whose digit and minus glyphs are painted white.
 */
package graphics;

import android.graphics.Color;

/**
 * Numbers in white.
 */
public class WhiteFont extends Font {
    public WhiteFont(SpriteBatcher batcher) {
        super(batcher, Color.WHITE);
    }
}
