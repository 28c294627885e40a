/*
 * A background image that scrolls sideways with wrap-around. It scrolls up and down in proportion
 * to the tile map's height. It is drawn at the inverse of a scale, with a second copy to cover any
 * gap.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.AdventureIsland.TileMap;

public class ScrollingLayer {
    public com.taltavik.platform.Sprite image;
    public int width;
    public int height;
    public int offsetX;
    public float startY;
    public float offsetY;

    public ScrollingLayer(String imagePackName) {
        image = new com.taltavik.platform.Sprite(imagePackName);
        width = image.getWidth();
        height = image.getHeight();
        offsetX = 0;
        startY = 0f;
    }

    public ScrollingLayer(String imagePackName, float offsetY) {
        image = new com.taltavik.platform.Sprite(imagePackName);
        width = image.getWidth();
        height = image.getHeight();
        offsetX = 0;
        this.offsetY = offsetY;
        startY = offsetY;
    }

    /**
     * offsetX is an int, so the result is truncated toward zero. From 5, a scroll of 0.7 gives 4,
     * but from 0 it stays 0.
     */
    public void scroll(float x, float y) {
        offsetX -= x;
        this.scrollY(y);
    }

    public void scrollY(float y) {
        // Vertical moves are scaled by image height over map pixel height, so a layer half the
        // map's height moves half as far. Positive y stops the image bottom from rising above the
        // screen bottom. Negative y stops at startY.
        offsetY += -y * (height / (float) TileMap.pixelHeight);
        if (y > 0 && offsetY + height < GameManager.screenHeight)
            offsetY = GameManager.screenHeight - height;
        else if (y < 0 && offsetY > startY)
            offsetY = startY;
    }

    public void draw(PolygonSpriteBatch spriteBatch, float scale) {
        float inverseScale = 1 / scale;
        // The image is drawn at 1/scale and shifted left by half the extra width so it stays
        // centred. Scale 0.5 with width 800 draws it 1600 wide, shifted 400 left.
        com.taltavik.platform.Sprite.drawImage(spriteBatch, image, offsetX - (int) (width * inverseScale - width) / 2, offsetY, 0, image.getHeight() / 2, 0, inverseScale, inverseScale);
        // A second copy goes to the right when the right edge is short of the screen, or to the
        // left when offsetX is positive. offsetX resets to 0 once a full scaled width has passed.
        if (offsetX + width < GameManager.screenWidth) {
            int img2Offset = offsetX - (int) (width * inverseScale - width) / 2 + (int) (width * inverseScale);
            com.taltavik.platform.Sprite.drawImage(spriteBatch, image, img2Offset, offsetY, 0, image.getHeight() / 2, 0, inverseScale, inverseScale);

            if (offsetX + width * inverseScale <= 0)
                offsetX = 0;
        } else if (offsetX > 0) {
            int img2Offset = offsetX - (int) (width * inverseScale - width) / 2 - (int) (width * inverseScale);
            com.taltavik.platform.Sprite.drawImage(spriteBatch, image, img2Offset, offsetY, 0, image.getHeight() / 2, 0, inverseScale, inverseScale);

            if (offsetX >= width * inverseScale) {
                offsetX = 0;
            }
        }
    }

    public void dispose() {
        image = null;
    }
}
