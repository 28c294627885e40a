/*
 * Headings share one static font and gap, separate from TextLine's, so both must be set before the
 * tree is laid out. clearFont drops only the font, so a heading still takes up its gap.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.engine.GameFont;

/**
 * A heading of the credits tree, in the section font.
 */
public class TextSection extends TextNode {
    private static GameFont font;
    private static int spacing;

    public TextSection(String title) {
        super(title);
    }

    public static void setFont(GameFont f, int gap) {
        font = f;
        spacing = gap;
    }

    public static void clearFont() {
        font = null;
    }

    @Override
    GameFont font() {
        return font;
    }

    @Override
    int spacing() {
        return spacing;
    }
}
