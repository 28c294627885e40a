/*
 * Wraps a Sprite region in a single textured quad mesh. The constructor sets white vertex colours,
 * full alpha, unit scale and zero angle.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.platform.Sprite;

public class SpriteMesh {
    public MeshPart[] meshParts;
    public Sprite region;

    public int  colorRed;
    public int  colorGreen;
    public int  colorBlue;
    public int  colorAlpha;


    private float angle;
    private float scaleX;
    private float scaleY;

    public SpriteMesh(Sprite region) {
        this.region = region;
        meshParts = new MeshPart[1] ;
        // Vertices run (0,0), (0,h), (w,h), (w,0) with UVs (0,0), (0,1), (1,1), (1,0). Each vertex
        // packs x, y, colour, u and v, and indices 0,1,2 and 0,2,3 split the quad into two
        // triangles.
        meshParts[0] = new MeshPart(new float[] { 0, 0, Color.toFloatBits(255, 255, 255, 255), 0, 0, 0, region.getHeight(), Color.toFloatBits(255, 255, 255, 255), 0, 1, region.getWidth(), region.getHeight(),  Color.toFloatBits(255, 255, 255, 255), 1, 1, region.getWidth(), 0, Color.toFloatBits(255, 255, 255, 255), 1, 0 },new short[] { 0, 1, 2, 0, 2, 3 });

        scaleX = 1;
        scaleY = 1;

        angle = 0;

        colorAlpha	= 255;
        colorGreen	= 255;
        colorBlue	= 255;
        colorRed	= 255;
    }



}					// end of class
