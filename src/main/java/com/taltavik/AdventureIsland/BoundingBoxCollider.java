package com.taltavik.AdventureIsland;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

/**
 * Wraps a BoundingBoxAttachment so it can be used as a Renderable target
 * by TargetSelector. Tracks bone and slot, and provides transformed
 * bounding-box dimensions and center each frame.
 */
public class BoundingBoxCollider implements Renderable
{
    private BoundingBoxAttachment attachment;
    private Skeleton skeleton;

    private Bone bone;
    private Slot slot;

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float offsetY = 0.0f;
    private float offsetX = 0.0f;

    private float[] pointBuffer;

    public BoundingBoxCollider(BoundingBoxAttachment attachment, Skeleton skeleton)
    {
        this.attachment = attachment;
        this.skeleton = skeleton;
    }

    /**
     * Looked up lazily on first getBone() call. pointBuffer is sized to the attachment's world vertices so
     * each fill has room for every coordinate.
     */
    private void resolveBone()
    {
        String boneName = findOwnerSlot().getBone().getData().getName();
        this.bone = skeleton.findBone(boneName);
        String slotName = findOwnerSlot().getData().getName();
        this.slot = skeleton.findSlot(slotName);
        pointBuffer = new float[attachment.getWorldVerticesLength()];
    }

    /**
     * The slot of the skeleton that holds this bounding box (Spine attachments keep no link to
     * their slot), or null while none holds it.
     */
    private Slot findOwnerSlot()
    {
        for (Slot s : skeleton.getSlots())
        {
            if (s.getAttachment() == attachment) return s;
        }
        return null;
    }

    /**
     * Moves the reported centre vertically, e.g. to put the focus box of a button on its art.
     */
    public void setOffsetY(float offsetY)
    {
        this.offsetY = offsetY;
    }

    /**
     * World-space X of the bounding box center (averaged min/max).
     */
    @Override
    public float getCenterX()
    {
        // Extremes start at ±2^31 so the first vertex replaces them.
        float maxX = -2147483648;
        float maxY = -2147483648;
        float minX = 2147483647;
        float minY = 2147483647;

        Bone b = getBone();
        if (b != null)
        {
            attachment.computeWorldVertices(slot, 0, attachment.getWorldVerticesLength(), pointBuffer, 0, 2);

            // pointBuffer holds interleaved x,y pairs, hence the step of 2.
            for (int i = 0; i < pointBuffer.length; i += 2)
            {
                float px = pointBuffer[i];
                float py = pointBuffer[i + 1];
                minX = Math.min(minX, px);
                minY = Math.min(minY, py);
                maxX = Math.max(maxX, px);
                maxY = Math.max(maxY, py);
            }

            // Midpoint of the extent plus offsetX, truncated to int. For example, min 10 and max
            // 31 give 10.5 + 10 = 20.5, which becomes 20.
            return (int) (((maxX - minX) / 2) + minX + offsetX);
        }
        // Without a bone the centre is Integer.MAX_VALUE. That is far outside
        // TargetSelector.isOnScreen's range, so the collider counts as off screen.
        return 2147483647;
    }


    @Override
    public float getCenterY()
    {
        float maxX = -2147483648;
        float maxY = -2147483648;
        float minX = 2147483647;
        float minY = 2147483647;

        Bone b = getBone();
        if (b != null)
        {
            attachment.computeWorldVertices(slot, 0, attachment.getWorldVerticesLength(), pointBuffer, 0, 2);

            for (int i = 0; i < pointBuffer.length; i += 2)
            {
                float px = pointBuffer[i];
                float py = pointBuffer[i + 1];
                minX = Math.min(minX, px);
                minY = Math.min(minY, py);
                maxX = Math.max(maxX, px);
                maxY = Math.max(maxY, py);
            }

            return (int) (((maxY - minY) / 2) + minY + offsetY);
        }
        return 2147483647;
    }

    @Override
    public boolean isHidden()
    {
        // && binds before ||, so forceHidden hides the collider on its own. Otherwise it is hidden
        // only once the slot is resolved and its attachment is null.
        return slot != null && slot.getAttachment() == null || forceHidden;
    }

    @Override
    public void setOpacity(float opacity)
    {
    }

    @Override
    public void setVisible(boolean isCurrentTarget)
    {

    }

    @Override
    public float getWidth()
    {
        float maxX = -2147483648;
        float maxY = -2147483648;
        float minX = 2147483647;
        float minY = 2147483647;

        Bone b = getBone();
        if (b != null)
        {
            attachment.computeWorldVertices(slot, 0, attachment.getWorldVerticesLength(), pointBuffer, 0, 2);

            for (int i = 0; i < pointBuffer.length; i += 2)
            {
                float px = pointBuffer[i];
                float py = pointBuffer[i + 1];
                minX = Math.min(minX, px);
                minY = Math.min(minY, py);
                maxX = Math.max(maxX, px);
                maxY = Math.max(maxY, py);
            }

            // scaleX stays 1.0, since nothing in this class changes it.
            return (maxX - minX) * scaleX;
        }
        return 2147483647;
    }

    /**
     * Height of the bounding box (rotation-aware).
     */
    @Override
    public float getHeight()
    {
        float maxX = -2147483648;
        float maxY = -2147483648;
        float minX = 2147483647;
        float minY = 2147483647;

        Bone b = getBone();
        if (b != null)
        {
            attachment.computeWorldVertices(slot, 0, attachment.getWorldVerticesLength(), pointBuffer, 0, 2);

            for (int i = 0; i < pointBuffer.length; i += 2)
            {
                float px = pointBuffer[i];
                float py = pointBuffer[i + 1];
                minX = Math.min(minX, px);
                minY = Math.min(minY, py);
                maxX = Math.max(maxX, px);
                maxY = Math.max(maxY, py);
            }

            return (maxY - minY) * scaleY;
        }
        return 2147483647;
    }

    /**
     * Returns the bone, or null if no bone is associated.
     */
    public Bone getBone()
    {
        if (bone == null)
        {
            // While no slot holds the attachment this returns null on every call and retries resolution each
            // time.
            if (findOwnerSlot() == null) return null;
            resolveBone();
        }
        return bone;
    }

    /**
     * When set, isHidden() reports this collider as hidden.
     */
    public boolean forceHidden = false;

    @Override
    public String toString()
    {
        // TargetSelector.isCurrentTargetVisible compares targets by this string. Two colliders
        // with equal attachment names therefore count as the same target.
        return attachment.getName();
    }
}
