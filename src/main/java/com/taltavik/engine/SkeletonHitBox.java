/*
 * Wraps Spine's SkeletonBounds for one skeleton. It hit-tests points against the skeleton's
 * bounding-box attachments and reports their extents. Every query reads the result of the last
 * update, so update must follow any skeleton change.
 */
package com.taltavik.engine;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

public class SkeletonHitBox {

	Skeleton skeleton;
	SkeletonBounds bounds;
	
	private Vector22 tempPointA = new Vector22();
	private Vector22 tempPointB = new Vector22();
	private Vector22 tempPointC = new Vector22();
	private Vector22 tempPointD = new Vector22();
	
	public SkeletonHitBox(Skeleton skeleton){
		this.bounds = new SkeletonBounds();
		this.skeleton = skeleton;
		// Computing the bounds here makes the queries usable before the first explicit update.
		update();

	}

    public void update() {
    	// Passing true also rebuilds the axis-aligned box that the queries and getters read.
    	bounds.update(skeleton, true);
	}

    public void draw(PolygonSpriteBatch spriteBatch, Vector22 trans){
    	bounds.getBoundingBoxes();
	}
	
	public boolean contains(float x, float y){
		// The cheap axis-aligned test runs first. Only points inside it are tested against the
		// polygons.
		if(bounds.aabbContainsPoint(x, y)){
			return (bounds.containsPoint(x, y) != null);
		}
		return false;
	}
	
	public String attachmentNameAt(float x, float y){
		if(bounds.aabbContainsPoint(x, y)){

			// Get touched attachment.
			BoundingBoxAttachment attachment = bounds.containsPoint(x, y);
			
			if(attachment != null)
				return attachment.getName();
			
		}
		// An empty string means no attachment was hit.
		return "";
	}
	
    public Skeleton getSkeleton() {
		return skeleton;
	}

	public float getWidth() {
    	return bounds.getWidth();
    }
    public float getHeight() {
    	return bounds.getHeight();
    }
    public float getMinY() {
    	return bounds.getMinY();
    }
    public float getMaxY() {
    	return bounds.getMaxY();
    }
    public float getMinX() {
    	return bounds.getMinX();
    }
    public float getMaxX() {
    	return bounds.getMaxX();
    }

}
