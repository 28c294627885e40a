/*
 * Holds one shared static instance with a sprite texture and its offsets.
 */
package com.taltavik.engine;

class TextureHolder {
    public static TextureHolder instance = new TextureHolder();
    public float offsetX;
    public float offsetY;
    public com.taltavik.platform.Sprite texture;
}
