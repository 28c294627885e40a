/*
 * Breaks a string into lines that fit a pixel width at a given scale, then draws them with a
 * GameFont, aligned within a width-by-height box. The constructor calls wrapText, which fills
 * lines and lineCount, and draw reads both. Changing width, scale or font later takes effect in
 * wrapping only after another wrapText call. copy and clone build a new instance that shares the
 * same lines list, font and style objects.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.ObjectList;

public class WrappedText
{
    public ObjectList<String> lines;

    /**
     * The number of lines drawn: the wrapped lines, capped at the number of rows that fit the
     * height.
     */
    int lineCount;

    public float fontScale;
    public float scale;
    public GameFont font;
    public int width;
    public int height;
    private String text;
    private int horizontalAlign;
    private int verticalAlign;
    private Vector22 style;

    private final int reservedA;
    private final int reservedB;
    private final int reservedC;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Used only by copy, which fills in every field except the constant reserved ones.
     */
    private WrappedText() {
        reservedA = 0;
        reservedB = 0;
        reservedC = 0;
    }

    public WrappedText(GameFont font, int width, int height, String text, float scale) {
        this.text = text;
        this.font = font;
        this.width = width;
        this.height = height;
        this.scale = scale;
        // fontScale is not a constructor argument; it starts at 1, and draw multiplies it by
        // scale.
        this.fontScale = 1;

        style = new Vector22();

        setHorizontalAlign(0);
        setVerticalAlign(0);

        wrapText();
        reservedA = 0;
        reservedB = 0;
        reservedC = 0;
    }

    public void setHorizontalAlign(int horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch, float x, float y) {
        float xx;
        float yy;
        // Each line step adds 3 units of spacing, so charHeight 20 at scale 0.5 steps 11.5 per
        // line.
        float lineInc = (this.font.charHeight + 3) * scale;
        for (int i = 0; i < lineCount; i++) {

            String currentLine = lines.get(i);

            // 0 = left, 1 = center, 2 = right
            switch (horizontalAlign) {
                case 0:
                    xx = x;
                    break;

                case 1:
                    xx = x + (width / 2) - (font.getStringWidth(currentLine) * fontScale * scale) * 0.5f;
                    break;

                case 2:
                    xx = x + (width) - (font.getStringWidth(currentLine) * fontScale * scale);
                    break;

                default:
                    xx = x;
            }

            // 0 = top, 1 = center, 2 = bottom
            switch (verticalAlign) {
                case 0:
                    yy = y + (i * lineInc);
                    break;

                case 1:
                    // Centres the whole block by subtracting half its total height and adding half
                    // the box height.
                    yy = ((y + (i * lineInc) - ((lineCount * lineInc) * 0.5f)) + (height / 2));
                    break;

                case 2:
                    yy = y + (i * lineInc) + height - (font.getLineHeight() * fontScale * scale);
                    break;

                default:
                    yy = y;
            }

            font.drawString(currentLine, polygonSpriteBatch, xx, yy, 255, 255, 255, 255, fontScale * scale);
        }
    }

    public WrappedText copy() {
        WrappedText text = new WrappedText();
        text.text = this.text;
        text.font = this.font;
        text.lines = this.lines;
        text.fontScale = this.fontScale;
        text.scale = this.scale;
        text.width = this.width;
        text.height = this.height;
        text.lineCount = this.lineCount;
        text.horizontalAlign = this.horizontalAlign;
        text.verticalAlign = this.verticalAlign;
        text.style = this.style;
        return text;
    }

    /**
     * Splits the text into lines that fit the width and counts how many fit the height
     */
    public void wrapText() {
        // The text is split on single spaces only; a newline inside a word is split out further
        // down, so it forces a line break.
        String[] words = this.text.split(" ");
        this.lines = new ObjectList<>();
        String line = "";
        for (String word : words) {
            // A candidate line starts with a space because line begins empty, and trim removes
            // that space. After a break, line holds just the new word, even if that word alone is
            // wider than the box.
            float length = font.getStringWidth(line + " " + word) * scale;
            if (length <= width) {
                line = line + " " + word;
            } else {
                String[] parts = line.split("\n");

                for (String a : parts) {
                    this.lines.add(a.trim());
                }
                line = word;
            }
        }

        String[] parts = line.split("\n");
        for (String a : parts) {
            this.lines.add(a.trim());
        }

        // Drops the empty first line produced when the first word is already too wide, unless the
        // text itself begins with a newline.
        if (lines.get(0).equals("") && !this.text.startsWith("\n")) {
            lines.remove(0);
        }

        // Rows are counted by charHeight plus 3, scaled by fontScale; height 100 and charHeight 20
        // give 4 rows, so a fifth wrapped line is stored but not drawn.
        int fittingRows = (int) (this.height / ((font.charHeight + 3) * fontScale));
        lineCount = fittingRows > this.lines.size() ? this.lines.size() : fittingRows;
    }
}
