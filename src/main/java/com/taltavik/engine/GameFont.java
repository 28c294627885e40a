/*
 * Wraps a libGDX BitmapFont loaded flipped for a y-down screen. The font is created on the GL
 * thread through AssetLoader, so it can be built from a loading thread. The class records a fixed
 * glyph height for layout. It draws strings with a colour and scale set just for that call, then
 * puts the scale back to 1 so other users see the unscaled font.
 */
package com.taltavik.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.AssetLoader;

import java.io.IOException;
import java.util.concurrent.Callable;

/** A bitmap font (<basePath>.fnt and its page), flipped for the y-down screen; x, y is the text's top-left. */
public class GameFont {
    /** Glyph height, from the top of the capitals to the bottom of the descenders. */
    public int charHeight;
    private final BitmapFont font;
    private final GlyphLayout layout = new GlyphLayout();

    public GameFont(String basePath) throws IOException {
        while (basePath.startsWith("/")) basePath = basePath.substring(1);
        final FileHandle file = Gdx.files.internal(basePath + ".fnt");
        // Checked first so that a missing file surfaces as the IOException callers catch, rather
        // than a runtime error from inside BitmapFont.
        if (!file.exists()) throw new IOException("No font " + file.path());
        font = AssetLoader.onGLThread(new Callable<BitmapFont>() {
            public BitmapFont call() {
                return new BitmapFont(file, true);
            }
        });
        // abs makes the sum independent of the sign that the flipped metrics carry; ceil keeps a
        // fractional height from being cut short.
        charHeight = (int) Math.ceil(Math.abs(font.getCapHeight()) + Math.abs(font.getDescent()));
    }

    /** White text. */
    public void drawString(String s, PolygonSpriteBatch b, float x, float y) {
        drawString(s, b, x, y, 255, 255, 255, 255, 1);
    }

    public void drawString(String s, PolygonSpriteBatch b, float x, float y, int r, int g, int bl, int a) {
        drawString(s, b, x, y, r, g, bl, a, 1);
    }

    public void drawString(String s, PolygonSpriteBatch b, float x, float y, int r, int g, int bl, int a, float scale) {
        font.setColor(r / 255f, g / 255f, bl / 255f, a / 255f);
        font.getData().setScale(scale);
        font.draw(b, s, x, y);
        // The scale lives on the shared font data, so it must be reset; otherwise later draws and
        // getStringWidth would use it.
        font.getData().setScale(1);
    }

    /** Width in pixels at scale 1. */
    public int getStringWidth(String s) {
        layout.setText(font, s);
        // Any fractional width is truncated.
        return (int) layout.width;
    }

    public int getLineHeight() {
        return (int) Math.abs(font.getLineHeight());
    }
}
