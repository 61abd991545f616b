/*
 * A Font painting its digit and minus glyphs in yellow.
 */
package graphics;

import android.graphics.Color;

/**
 * Numbers in yellow.
 */
public class YellowFont extends Font {
    public YellowFont(SpriteBatcher batcher) {
        super(batcher, Color.rgb(255, 210, 0));
    }
}
