/*
 * Holds one image, read into a Pixmap at construction and turned into a flipped texture region the
 * first time a draw needs it, and offers static batch helpers for images, frames, text, filled
 * rectangles, outlines and lines in the y-down space. The solid shapes all come from one shared
 * 1x1 white texture tinted by the batch colour, which fillRect and drawLine restore afterwards.
 * Text goes through the static font, which must be set before drawString or getStringWidth.
 */
package com.taltavik.platform;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.taltavik.engine.GameFont;

/**
 * An image plus the static 2-D drawing helpers; x, y is the top-left corner in the y-down screen.
 * The image is read at once and uploaded as a texture when first drawn (on the GL thread).
 */
public class Sprite {

    /**
     * The font of drawString and getStringWidth.
     */
    public static GameFont font;

    private static TextureRegion white;
    /**
     * Outline thickness in pixels, drawn inside drawRect's w x h.
     */
    private static final float OUTLINE = 3;

    private Pixmap pixmap;
    private Texture texture;
    private TextureRegion region;
    /**
     * Taken at load, so the sizes stay valid after the pixmap is freed on upload.
     */
    private final int width;
    private final int height;

    /**
     * Loads an image; a leading slash is dropped and ".png" is added to a name without extension.
     */
    public Sprite(String path) {
        // Only the part after the last slash is checked for a dot; e.g. images/back gets .png,
        // while images/back.png and a.b/c.jpg stay as they are.
        String name = path.substring(path.lastIndexOf('/') + 1);
        FileHandle f = AssetLoader.file(name.indexOf('.') < 0 ? path + ".png" : path);
        pixmap = new Pixmap(f);
        width = pixmap.getWidth();
        height = pixmap.getHeight();
    }

    private TextureRegion region() {
        if (region == null) {
            texture = new Texture(pixmap);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Once uploaded the pixmap is freed; dispose handles either state.
            pixmap.dispose();
            pixmap = null;
            region = new TextureRegion(texture);
            // Flipped vertically so the image stays upright under the y-down camera.
            region.flip(false, true);
        }
        return region;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void dispose() {
        if (texture != null) texture.dispose();
        if (pixmap != null) pixmap.dispose();
        texture = null;
        pixmap = null;
        region = null;
    }

    public static void setFont(GameFont f) {
        font = f;
    }

    public static int getStringWidth(String s) {
        return font.getStringWidth(s);
    }

    public static void drawString(PolygonSpriteBatch b, String s, float x, float y, int r, int g, int bl, int a) {
        font.drawString(s, b, x, y, r, g, bl, a);
    }

    /**
     * Sets the batch tint back to opaque white.
     */
    public static void resetColor() {
        if (GameView.instance != null && GameView.instance.batch != null)
            GameView.instance.batch.setColor(Color.WHITE);
    }

    public static void drawImage(PolygonSpriteBatch b, Sprite s, float x, float y) {
        b.draw(s.region(), x, y, s.width, s.height);
    }

    /**
     * Draws scaled and rotated about the origin (relative to the image's top-left corner).
     */
    public static void drawImage(PolygonSpriteBatch b, Sprite s, float x, float y, float originX, float originY, float rotation, float scaleX, float scaleY) {
        b.draw(s.region(), x, y, originX, originY, s.width, s.height, scaleX, scaleY, rotation);
    }

    /**
     * Draws one animation frame, the frame's cell of its image.
     */
    public static void drawImage(PolygonSpriteBatch b, AnimationFrame f, float x, float y) {
        Sprite s = f.image;
        // Called for its side effect, uploading the texture if needed, since the frame is drawn
        // from the raw texture, not the region.
        s.region();
        // The source rectangle is the frame's cell, flipped vertically like region().
        b.draw(s.texture, x, y, f.width, f.height, f.offsetX, f.offsetY, f.width, f.height, false, true);
    }

    /**
     * Splits a sheet into cols x rows frames, starting at x, y, row by row.
     */
    public static AnimationFrame[] createFrames(Sprite sheet, int x, int y, int cols, int rows) {
        // Integer division drops leftover pixels; e.g. a 100x50 sheet from 0, 0 in 4 x 2 gives
        // 25x25 cells, and frame 5 sits at 25, 25.
        int w = (sheet.width - x) / cols;
        int h = (sheet.height - y) / rows;
        AnimationFrame[] frames = new AnimationFrame[cols * rows];
        for (int i = 0; i < frames.length; i++) {
            AnimationFrame f = new AnimationFrame();
            f.image = sheet;
            f.offsetX = x + (i % cols) * w;
            f.offsetY = y + (i / cols) * h;
            f.width = w;
            f.height = h;
            frames[i] = f;
        }
        return frames;
    }

    public static void fillRect(PolygonSpriteBatch b, float x, float y, float w, float h, int r, int g, int bl, int a) {
        // Copied because getColor returns the batch's own colour object, which setColor
        // overwrites.
        Color old = b.getColor().cpy();
        b.setColor(r / 255f, g / 255f, bl / 255f, a / 255f);
        b.draw(white(), x, y, w, h);
        b.setColor(old);
    }

    /**
     * A white outline of w x h centred on cx, cy.
     */
    public static void drawRect(PolygonSpriteBatch b, float cx, float cy, float w, float h) {
        // E.g. cx 50, cy 20, w 100, h 40 gives x 0, y 0, and the bottom edge starts at y 37.
        float x = cx - w / 2, y = cy - h / 2;
        fillRect(b, x, y, w, OUTLINE, 255, 255, 255, 255);
        fillRect(b, x, y + h - OUTLINE, w, OUTLINE, 255, 255, 255, 255);
        fillRect(b, x, y, OUTLINE, h, 255, 255, 255, 255);
        fillRect(b, x + w - OUTLINE, y, OUTLINE, h, 255, 255, 255, 255);
    }

    public static void drawLine(PolygonSpriteBatch b, float x1, float y1, float x2, float y2, int width, int r, int g, int bl, int a) {
        float dx = x2 - x1, dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        Color old = b.getColor().cpy();
        b.setColor(r / 255f, g / 255f, bl / 255f, a / 255f);
        // A white strip length long and width thick, rotated about its left middle; shifting y by
        // half the width centres it on the line, e.g. 0,0 to 30,40 gives length 50 at about 53.13
        // degrees.
        b.draw(white(), x1, y1 - width / 2f, 0, width / 2f, length, width, 1, 1, MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees);
        b.setColor(old);
    }

    private static TextureRegion white() {
        if (white == null) {
            Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            p.setColor(Color.WHITE);
            p.fill();
            white = new TextureRegion(new Texture(p));
            p.dispose();
        }
        return white;
    }
}
