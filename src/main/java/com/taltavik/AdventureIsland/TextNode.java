/*
 * Credits rows form a tree laid out top to bottom. setPositionY gives each node its top, and each
 * child's bottom becomes the next child's top. draw centres each non-empty text horizontally at
 * its top, then recurses. Subclasses supply the font and the gap.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameFont;
import com.taltavik.engine.GameManager;

import java.util.ArrayList;

/**
 * A row of the credits tree: its own text, centred, then its children below it in order.
 */
public abstract class TextNode {
    /** Extent of this node and its children after setPositionY. */
    public float top, bottom;

    private final String text;
    private final ArrayList<TextNode> children = new ArrayList<>();

    TextNode(String text) {
        this.text = text;
    }

    /** The font of this kind of row (null draws nothing). */
    abstract GameFont font();

    /** The gap below this kind of row. */
    abstract int spacing();

    public void addChild(TextNode child) {
        children.add(child);
    }

    /** Lays out this node from y downward; an empty text is a blank spacer row. */
    public void setPositionY(float y) {
        top = y;
        GameFont font = font();
        // Row height is the font's line height plus the gap: y 100, line height 30 and gap 10 put
        // the first child at 140.
        float next = y + (font != null ? font.getLineHeight() : 0) + spacing();
        for (TextNode child : children) {
            child.setPositionY(next);
            // A child's bottom covers its whole subtree, so siblings stack below nested rows.
            next = child.bottom;
        }
        bottom = next;
    }

    public void draw(PolygonSpriteBatch batch) {
        GameFont font = font();
        if (font != null && text.length() > 0) {
            font.drawString(text, batch, GameManager.screenWidth / 2 - font.getStringWidth(text) / 2, top);
        }
        for (TextNode child : children) {
            child.draw(batch);
        }
    }
}
