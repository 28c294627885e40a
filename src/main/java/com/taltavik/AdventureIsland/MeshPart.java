package com.taltavik.AdventureIsland;

/**
 * Geometry for one drawable piece, five floats per vertex.
 */
public class MeshPart {

    public float[] vertices; // per vertex: x, y, packed color, u, v

    public short[] indices; // referencing vertices above


    /**
     * The arrays are kept by reference, so later changes by the caller show here.
     */
    public MeshPart(float[] vertices, short[] indices) {
        super();
        this.vertices = vertices;
        this.indices = indices;
    }


}
