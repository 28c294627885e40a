/*
 * Every plain credits line shares one font and gap held in static fields, so setFont must run
 * before layout and drawing. clearFont makes all lines draw nothing but keeps their gap.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.engine.GameFont;

/**
 * A plain line of the credits tree, in the line font.
 */
public class TextLine extends TextNode {
    private static GameFont font;
    private static int spacing;

    public TextLine(String text) {
        super(text);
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
