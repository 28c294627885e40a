/*
 * Plain data for one frame: the image and the rectangle inside it that the frame shows.
 */
package com.taltavik.platform;

/**
 * One animation frame: a cell of an image.
 */
public class AnimationFrame {
    public Sprite image;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
}
