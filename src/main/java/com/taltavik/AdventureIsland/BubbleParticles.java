/*
 * Animates a pool of 25 bubble sprites with per-bubble speeds, all filled at random by init, moved
 * and recycled each frame by update, and drawn by draw scaled by their speed. Bubbles at indices
 * 0, 3, 6 and 9 are tied to the player: whenever they wrap they respawn at the player's bubble
 * spawn point, and their vertical motion is gated by frameCounter and bubbleGroup. The arrays and
 * sprite are shared by update and draw, and dispose nulls them, so neither may run after dispose.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.Sprite;

public class BubbleParticles
{
    /**
     * Parallel to speeds: index i of each array describes the same bubble.
     */
    private Vector22[] bubbles;
    private float[] speeds;

    private Sprite bubbleImage;

    public BubbleParticles()
    {
        init();
        this.bubbleGroup = 1;
        this.bubbleImage = new Sprite("/images/gameworld/bubble.png");
    }

    public void update()
    {
        for (int i = 0; i < this.bubbles.length; i++)
        {
            // Every bubble drifts by the frame's deltaTime in x; the vertical step is speed times
            // -2, so a 0.5 speed moves y by -1.0 per frame.
            this.bubbles[i].x -= TileMap.deltaTime;
            this.bubbles[i].x += 0.0f;
            this.bubbles[i].y += this.speeds[i] * -2.0f;

            // The four tied bubbles do not move vertically here until frameCounter passes 120; it
            // grows by four per frame (once per tied index) and is never reset, so the gate opens
            // after about 30 frames and stays open.
            if ((i % 3 == 0) && (i < 12))
            {
                this.frameCounter++;
                if (this.frameCounter > 120)
                {
                    // Only a tied bubble whose index divides evenly by bubbleGroup gets a step;
                    // bubbleGroup then advances by 3 and wraps from 13 to 1, so it cycles 1, 4, 7,
                    // 10.
                    if (i % this.bubbleGroup == 0)
                    {
                        this.bubbles[i].x += 0.0f;
                        this.bubbles[i].y += this.speeds[i] * -2.0f;
                        this.bubbleGroup += 3;
                    }
                    if (this.bubbleGroup >= 12)
                    {
                        this.bubbleGroup = 1;
                    }
                }
            }
            else
            {
                this.bubbles[i].x += 0.0f;
                this.bubbles[i].y += this.speeds[i] * -2.0f;
            }

            if (this.bubbles[i].y > GameManager.screenHeight * 1.5f)
            {
                this.bubbles[i].x = (float) randomStartX();
                this.bubbles[i].y = (float) -this.bubbleImage.getHeight();
                this.speeds[i] = (float) randomSpeed();
                if ((i % 3 == 0) && (i < 12))
                {
                    this.bubbles[i].x = pickSpawnPoint().x;
                    this.speeds[i] = (float) randomSpeed();
                    this.bubbles[i].y = pickSpawnPoint().y;
                }
            }
            else if (this.bubbles[i].y < (float) (-this.bubbleImage.getHeight()))
            {
                // Speeds make y only decrease, so this branch does the recycling: the bubble
                // restarts at screenHeight with a new speed, or, if tied, at the player's spawn
                // point with the fixed speed 0.8.
                this.bubbles[i].x = (float) randomStartX();
                this.speeds[i] = (float) randomSpeed();
                this.bubbles[i].y = (float) GameManager.screenHeight;
                if ((i % 3 == 0) && (i < 12))
                {
                    this.bubbles[i].x = pickSpawnPoint().x;
                    this.speeds[i] = 0.8f;
                    this.bubbles[i].y = pickSpawnPoint().y;
                }
            }

            // Horizontal wrap: leaving past the left edge re-enters at screenWidth, leaving past
            // the right edge re-enters at minus the sprite width.
            if (this.bubbles[i].x + (this.bubbleImage.getWidth()) < 0.0f)
            {
                this.bubbles[i].x = (float) (GameManager.screenWidth);
                if ((i % 3 == 0) && (i < 12))
                {
                    this.bubbles[i].x = pickSpawnPoint().x;
                }
            }
            else if (this.bubbles[i].x > (float) GameManager.screenWidth)
            {
                this.bubbles[i].x = -(float) (this.bubbleImage.getWidth());
                if ((i % 3 == 0) && (i < 12))
                {
                    this.bubbles[i].x = pickSpawnPoint().x;
                }
            }
        }
    }

    private Vector22 pickSpawnPoint()
    {
        Vector22 sourcePosition = new Vector22();
        sourcePosition = GameplayScreen.player.getBubbleSpawnPoint();
        return sourcePosition;
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch)
    {
        for (int i = 0; i < this.bubbles.length; i++)
        {
            if (!isOffScreen(i))
            {
                // The speed doubles as the scale, so slower bubbles are also drawn smaller.
                Sprite.drawImage(polygonSpriteBatch, this.bubbleImage, (int) this.bubbles[i].x, (int) this.bubbles[i].y, 0.0f, 0.0f, 0.0f, this.speeds[i], this.speeds[i]);
            }
        }
    }

    public void dispose()
    {
        this.bubbles = null;
        this.speeds = null;
        if (this.bubbleImage != null)
        {
            this.bubbleImage.dispose();
        }
        this.bubbleImage = null;
    }

    private boolean isOffScreen(int i)
    {
        // Off-screen only when entirely beyond the top or the left or right edge; bubbles below
        // screenHeight are still drawn.
        return this.bubbles[i].y + (float) (this.bubbleImage.getHeight()) < 0.0f || (this.bubbles[i].x + (float) (this.bubbleImage.getWidth()) < 0.0f || this.bubbles[i].x > (float) GameManager.screenWidth);
    }

    private void init()
    {
        this.bubbles = new Vector22[25];
        this.speeds = new float[25];
        for (int i = 0; i < this.bubbles.length; i++)
        {
            this.bubbles[i] = new Vector22();
            this.bubbles[i].x = (float) randomStartX();
            this.bubbles[i].y = (float) randomStartY();
            this.speeds[i] = (float) randomSpeed();
        }
    }

    private float randomSpeed()
    {
        // Speed is the random value divided by 10, e.g. 7 gives 0.7.
        return DialogManager.random(1, 10) / 10.0f;
    }

    private float randomStartY()
    {
        return -DialogManager.random(0, GameManager.screenHeight);
    }

    private float randomStartX()
    {
        return DialogManager.random(0, GameManager.screenWidth);
    }

    /**
     * Counts tied-bubble visits across all frames.
     */
    int frameCounter;

    private int bubbleGroup;
}
