/*
 * Draws a bar as three layered sprites: a frame at position, a fill sprite at offset, and a border
 * on top. update eases currentFill toward maxValue times fillRatio, measured in fill sprite
 * heights, and draw passes currentFill to the fill sprite's drawImage call.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.Sprite;

public class BossHealthBar {
    Vector22 position;
    Vector22 offset;
    Sprite frameSprite;
    Sprite fillSprite;
    Sprite borderSprite;
    private float currentFill;   // Current display fill (smooth animation)
    float maxValue;      // Maximum value
    float fillRatio;    // Current fill ratio (1.0 = 100%, 0.0 = 0%)

    public void update() {
        // For example, maxValue 100, fillRatio 0.5 and a fill sprite height of 50 give a target of
        // 1.0 once divided by the height.
        float targetFill = maxValue * fillRatio;
        currentFill = TrigMath.lerp(currentFill, targetFill / fillSprite.getHeight(), 0.1f);
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        Sprite.drawImage(
                polygonSpriteBatch,
                frameSprite,
                position.x,
                position.y
        );

        Sprite.drawImage(
                polygonSpriteBatch,
                fillSprite,
                (int) offset.x,
                (int) offset.y,
                fillSprite.getWidth() / 2,
                1,
                0,
                1,
                currentFill
        );

        Sprite.drawImage(
                polygonSpriteBatch,
                borderSprite,
                position.x,
                position.y
        );
    }
}
