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
	
	/**
	 * Updates once at construction so the bounds getters hold values before the first explicit
	 * update.
	 */
	public SkeletonHitBox(Skeleton skeleton){
		this.bounds = new SkeletonBounds();
		this.skeleton = skeleton;
		update();

	}

    public void update() {
    	bounds.a(skeleton, true);
	}

    public void draw(PolygonSpriteBatch spriteBatch, Vector22 trans){
    	bounds.g();
	}
	
	/**
	 * True only when both bounds checks pass at (x, y).
	 */
	public boolean contains(float x, float y){
		if(bounds.a(x, y)){
			return (bounds.b(x, y) != null);
		}
		return false;
	}
	
	/**
	 * Returns an empty string when no attachment is hit.
	 */
	public String attachmentNameAt(float x, float y){
		if(bounds.a(x, y)){

			// Get touched attachment.
			BoundingBoxAttachment attachment = bounds.b(x, y);
			
			if(attachment != null)
				return attachment.a();
			
		}
		return "";
	}
	
    public Skeleton getSkeleton() {
		return skeleton;
	}

	/**
	 * All getters reflect the last update(), so call it after the skeleton moves.
	 */
	public float getWidth() {
    	return bounds.e();
    }
    public float getHeight() {
    	return bounds.f();
    }
    public float getMinY() {
    	return bounds.b();
    }
    public float getMaxY() {
    	return bounds.d();
    }
    public float getMinX() {
    	return bounds.a();
    }
    public float getMaxX() {
    	return bounds.c();
    }

}
