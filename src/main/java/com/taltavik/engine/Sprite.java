package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.AdventureIsland.Renderable;

/**
 * A movable image with support for animation and touch
 */
public class Sprite implements Renderable {
    // different draw modes
    protected static final short DRAWMODE_EMPTY = 0;
    protected static final short DRAWMODE_IMAGE = 1;
    protected static final short DRAWMODE_ANIM = 2;
    protected static final short DRAWMODE_TEXT = 3;

    // used to identify the sprite
    protected int id;
    // draw flags
    private short drawMode;
    // size
    public int width;
    public int height;
    // texture
    public com.taltavik.platform.Sprite[] frames;
    // animation data
    public int frameIndex;
    public boolean usesFrames;
    // text drawn in text mode
    public String text;
    // touch/click listener
    protected com.taltavik.platform.TouchListener listener;
    // position
    protected float posX;
    protected float posY;
    protected int left;
    protected int right;
    protected int bottom;
    protected int top;
    private float alpha;
    public float scale = 1.0f;

    /**
     * Create a sprite from the passed in image, with a specified id, initial position and size
     *
     * @param id     id assigned to sprite
     * @param x      initial x-position
     * @param y      initial y-position
     * @param img    Image to use for sprite
     * @param width  sprite width
     * @param height sprite height
     */
    public static Sprite createWithImage(int id, int x, int y, com.taltavik.platform.Sprite img, float width, float height) {

        // Starts from createEmpty and turns on usesFrames; without that flag, draw returns early.
        Sprite s = createEmpty(id, x, y, width, height);
        s.frames = new com.taltavik.platform.Sprite[]{img};
        s.frameIndex = 0;
        s.drawMode = DRAWMODE_IMAGE;
        s.usesFrames = true;
        return s;
    }

    /**
     * Create a sprite from an image
     *
     * @param id  id assigned to sprite
     * @param x   initial x-position
     * @param y   initial y-position
     * @param img image to use for sprite
     */
    public static Sprite createFromImage(int id, int x, int y, com.taltavik.platform.Sprite img) {
        return createWithImage(id, x, y, img, img.getWidth(), img.getHeight());
    }

    /**
     * Create a sprite with an image at the specified x, y position
     *
     * @param id  id assigned to sprite
     * @param x   initial x-position
     * @param y   initial y-position
     * @param img image to use for sprite
     */
    public static Sprite createFromImageAt(int id, float x, float y, com.taltavik.platform.Sprite img) {
        return createWithImage(id, (int) x, (int) y, img, img.getWidth(), img.getHeight());
    }

    /**
     * Create a sprite from a series of images that will be drawn in sequence to create an animation
     *
     * @param id     id assigned to sprite
     * @param x      initial x-position
     * @param y      initial y-position
     * @param frames list of frames used to draw animation
     * @param width  sprite width
     * @param height sprite height
     */
    public static Sprite createWithFrames(int id, int x, int y, com.taltavik.platform.Sprite[] frames, float width, float height) {

        // Passes null first and then swaps in the frame array, so usesFrames stays true from
        // createWithImage while drawing in animation mode.
        Sprite s = createWithImage(id, x, y, null, width, height);
        s.frames = frames;
        s.frameIndex = 0;
        s.drawMode = DRAWMODE_ANIM;
        return s;
    }

    /**
     * Create a sprite from a set of images that will be drawn in sequence to create an animation
     *
     * @param id     id assigned to sprite
     * @param x      initial x-position
     * @param y      initial y-position
     * @param frames list of frames used to draw animation
     */
    public static Sprite createFromFrames(int id, int x, int y, com.taltavik.platform.Sprite[] frames) {
        // Size is taken from the first frame, so an empty array throws.
        com.taltavik.platform.Sprite img = frames[0];
        return createWithFrames(id, x, y, frames, img.getWidth(), img.getHeight());
    }

    /**
     * Create a sprite with no image, frames, or text
     *
     * @param id     id assigned to sprite
     * @param x      initial x-position
     * @param y      initial y-position
     * @param width  sprite width
     * @param height sprite height
     */
    public static Sprite createEmpty(int id, int x, int y, float width, float height) {
        Sprite s = new Sprite(id);
        // Width and height are truncated to int and must be set before setPosition, which derives
        // the bounds from them.
        s.width = (int) width;
        s.height = (int) height;
        s.setPosition(x, y);
        s.drawMode = DRAWMODE_EMPTY;
        s.usesFrames = false;
        return s;
    }

    /**
     * Create a sprite
     *
     * @param id id assigned to sprite
     */
    protected Sprite(int id) {
        this.id = id;
        this.listener = null;
    }

    public void update() {

    }

    public void draw(PolygonSpriteBatch spriteBatch) {
        // Empty sprites and sprites without frames draw nothing.
        if (drawMode == DRAWMODE_EMPTY || !usesFrames)
            return;

        if (drawMode == DRAWMODE_TEXT) {
            // draw text
            float w = com.taltavik.platform.Sprite.font.getStringWidth(text);
            float h = com.taltavik.platform.Sprite.font.getLineHeight();
            // Text is centred on the position and its bounds are outlined in red.
            com.taltavik.platform.Sprite.drawString(spriteBatch, text, (int) (posX - w / 2), (int) (posY - h / 2), 255, 255, 255, 255);

            // draw bounds
            com.taltavik.platform.Sprite.drawLine(spriteBatch, left, bottom, right, bottom, 1, 255, 0, 0, 255);
            com.taltavik.platform.Sprite.drawLine(spriteBatch, right, bottom, right, top, 1, 255, 0, 0, 255);
            com.taltavik.platform.Sprite.drawLine(spriteBatch, left, bottom, left, top, 1, 255, 0, 0, 255);
            com.taltavik.platform.Sprite.drawLine(spriteBatch, left, top, right, top, 1, 255, 0, 0, 255);

        } else {
            // draw image or frame
            com.taltavik.platform.Sprite.drawImage(spriteBatch, frames[frameIndex], (int) posX - frames[frameIndex].getWidth() / 2, (int) posY - frames[frameIndex].getHeight() / 2);
        }
    }

    /**
     * Check if the sprite contains a passed in x-y point
     *
     * @return true if the sprite contains the coordinates
     */
    public boolean containsPoint(int px, int py) {
        // Edges are excluded: a point exactly on left, right, bottom or top counts as outside.
        return (px > left) && (px < right) && (py > bottom) && (py < top);
    }

    /**
     * Return the ID of the sprite
     *
     * @return id assigned to sprite
     */
    public int getId() {
        return id;
    }

    /**
     * frames is cleared whether or not disposing throws; a throw skips the remaining frames.
     */
    public void dispose() {
        try {
            for (int i = 0; i < frames.length; i++)
                frames[i].dispose();
        } catch (Exception ignored) {

        }
        frames = null;
    }

    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;

        // width / 2 is integer division, so width 25 at x 100 gives left 88 and right 112.
        this.left = (int) (x - width / 2);
        this.right = (int) (x + width / 2);
        this.bottom = (int) (y - height / 2);
        this.top = (int) (y + height / 2);
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getTop() {
        return top;
    }

    public String toString() {
        return super.toString() + " ID : " + id;
    }

    public void setListener(com.taltavik.platform.TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public float getCenterX() {
        // Truncated toward zero, so 10.7 draws at 10.
        return (int) posX;
    }

    @Override
    public float getCenterY() {
        return (int) posY;
    }

    @Override
    public boolean isHidden() {
        // Sprites without frames count as hidden.
        return !usesFrames;
    }

    @Override
    public void setOpacity(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setVisible(boolean visible) {
        this.alpha = 1.0F;
    }

    @Override
    public float getWidth() {
        // Measured from the integer bounds and scaled by sizeScale, not scale. Bounds 24 wide with
        // sizeScale 1.5 give 36.
        return (this.getRight() - this.getLeft()) * sizeScale;
    }

    @Override
    public float getHeight() {
        return (this.getTop() - this.getBottom()) * sizeScale;
    }

    private float sizeScale = 1.0f;

    public void setSizeScale(float sizeScale) {
        this.sizeScale = sizeScale;
    }
}
