/*
 * Keeps static directional focus over a list of Renderable targets, including bounding-box
 * colliders built from Spine skeletons by addSkeleton. Direction keys move focus to the nearest
 * target within a 90-degree sector, and update pulses the highlight and moves the touch origin to
 * the focused target; all of this runs only while enabled is false and debug mode is off. With
 * autoSwitch set, an off-screen target is reached by pressing, dragging and releasing simulated
 * pointer 1000 over several update calls. replaceTargets stages a list in pendingTargets, and
 * restoreTargets later swaps it in.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.MathUtils;
import com.taltavik.engine.SkeletonHitBox;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.Log;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.ObjectListIterator;
import com.taltavik.platform.Sprite;
import com.taltavik.store.popup.PopupScreen;

import java.util.HashMap;

public class TargetSelector
{
    /**
     * Created lazily by the add methods; replaceTargets, restoreTargets, draw and
     * isCurrentTargetVisible need an add to have happened first.
     */
    public static ObjectList<Renderable> targets;
    public static ObjectList<Renderable> pendingTargets = new ObjectList<Renderable>();
    /**
     * Sine of pulseTimer in degrees, from -1 to 1; it scales the highlight box by up to 10%.
     */
    public static float pulse;
    static float pulseTimer;
    private static Renderable currentTarget;
    public static boolean enabled = true;
    public static boolean listening = false;
    public static boolean autoSwitch = false;

    public static ObjectList<Renderable> getTargets()
    {
        return targets;
    }

    /**
     * Always deselects the previous target first, so passing null just clears the focus; a new
     * target restarts the pulse and moves the touch origin to its centre.
     */
    private static void setTarget(Renderable c)
    {
        deselectTarget();

        if (c != null)
        {
            currentTarget = c;
            currentTarget.setVisible(true);
            currentTarget.setOpacity(1);

            pulseTimer = 0.0f;
            GameManager.setTouchOrigin(currentTarget.getCenterX(), currentTarget.getCenterY());
        }
    }

    /**
     * targets is left untouched here; only restoreTargets moves the staged list into it.
     */
    public static void replaceTargets(ObjectList<Renderable> newTargets)
    {
        Log.print(pendingTargets.size() + "\t" + targets.size());
        pendingTargets.clear();

        ObjectListIterator<Renderable> it = newTargets.iterator();
        while (it.hasNext())
        {
            pendingTargets.add(it.next());
        }
        Log.print(pendingTargets.size() + "\t" + targets.size());
        listening = true;
    }

    public static void restoreTargets()
    {
        Log.print(pendingTargets.size() + "\t" + targets.size());
        // clearTargets also drops the cached skeleton colliders, so skeletons must be added again
        // before removeSkeleton is used on them.
        clearTargets();
        listening = false;

        ObjectListIterator<Renderable> i = pendingTargets.iterator();
        while (i.hasNext())
        {
            targets.add(i.next());
        }

        if (PopupScreen.savedTarget != null)
        {
            selectTarget(PopupScreen.savedTarget);
        }
    }

    public static void deselectTarget()
    {
        if (currentTarget != null)
        {
            currentTarget.setVisible(false);
            currentTarget = null;
        }
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void disable()
    {
        enabled = false;
    }

    public static void enable()
    {
        enabled = true;
        setTarget(null);
        currentTarget = null;
    }

    public static void addTarget(Renderable c)
    {
        if (targets == null)
        {
            targets = new ObjectList<Renderable>();
        }
        targets.add(c);
    }

    public static void addTarget(Renderable c, boolean select)
    {
        if (targets == null)
        {
            targets = new ObjectList<Renderable>();
        }
        targets.add(c);
        if (select)
        {
            setTarget(c);
        }
    }

    public static void switchTargetByDirection(int directionPressed)
    {

        if (targets == null)
        {
            targets = new ObjectList<Renderable>();
        }
        ObjectListIterator<Renderable> it = targets.iterator();
        Vector22 source = new Vector22();
        Vector22 dest = new Vector22();
        // Starting at Float.MAX_VALUE lets the first candidate in the sector always win.
        float distance = Float.MAX_VALUE;
        while (it.hasNext())
        {
            Renderable n = it.next();
            if (isInDirection(n, currentTarget, directionPressed))
            {
                if (currentTarget != null)
                {
                    source.x = currentTarget.getCenterX();
                    source.y = currentTarget.getCenterY();
                }
                else
                {
                    source.x = GameManager.screenWidth / 2;
                    source.y = GameManager.screenHeight / 2;

                }
                dest.x = n.getCenterX();
                dest.y = n.getCenterY();

                float d = MathUtils.pointDistance(dest, source);
                if (d < distance)
                {
                    distance = d;
                    scrollTarget = n;
                }
            }
        }
        // Unlike switchToNearest, candidates may be off screen; an off-screen winner starts a
        // scroll unless a hold is already in progress, otherwise it is focused directly.
        if (scrollTarget != null && !isOnScreen(scrollTarget) && !holdingAtTarget)
        {

            // scrollDirection is -1 when the new target lies left of the current one (of the screen
            // centre while none is selected, as for the distance above), otherwise 1.
            if ((currentTarget != null ? currentTarget.getCenterX() : GameManager.screenWidth / 2) > scrollTarget.getCenterX())
            {
                scrollDirection = -1;
            }
            else
            {
                scrollDirection = 1;
            }
            startSwitch();
        }
        else if (scrollTarget != null)
        {
            setTarget(scrollTarget);
        }
    }

    public static void addTargetFrom(SkeletonHitBox sr, boolean select)
    {
        if (targets == null)
        {
            targets = new ObjectList<Renderable>();
        }
        addSkeleton(sr.getSkeleton(), select);
    }

    public static void selectTarget(Renderable q)
    {
        setTarget(q);
        if (currentTarget != null)
        {
            GameManager.setTouchOrigin(currentTarget.getCenterX(), currentTarget.getCenterY());
        }
    }

    public static void onIgnoredInput(int direction)
    {
    }

    public static void onDirectionInput(int direction)
    {
        // 114-117 are the direction key codes
        if (!isEnabled() && !GameManager.debugMode && (direction == 117 || direction == 116 || direction == 114 || direction == 115))
        {
            if (autoSwitch)
            {
                switchTargetByDirection(direction);
            }
            else
            {
                switchToNearest(direction);
            }
        }
    }

    // Each direction key accepts targets within a 90-degree sector around the current target
    private static boolean isInDirection(Renderable next, Renderable current, int direction)
    {
        // Angles are normalised to degrees: 117 takes the sector around 0, 114 from 45, 116 from
        // 135 and 115 from 225. Exactly 315 falls in no sector, and the current target itself is
        // never a candidate.
        boolean result = false;
        float sx = GameManager.screenWidth / 2;
        float sy = GameManager.screenHeight / 2;
        if (current != null)
        {
            sx = current.getCenterX();
            sy = current.getCenterY();
        }
        if (current != next)
        {
            if (direction == 117)
            {
                float a = MathUtils.normalizeDegrees((float) MathUtils.reverseAngle(sx, sy, next.getCenterX(), next.getCenterY()));
                if (a < 45 || a > 315)
                {
                    result = true;
                }
            }
            else if (direction == 116)
            {
                float a = MathUtils.normalizeDegrees((float) MathUtils.reverseAngle(sx, sy, next.getCenterX(), next.getCenterY()));
                if (a >= 135 && a < 225)
                {
                    result = true;
                }
            }
            else if (direction == 115)
            {
                float a = MathUtils.normalizeDegrees((float) MathUtils.reverseAngle(sx, sy, next.getCenterX(), next.getCenterY()));
                if (a >= 225 && a < 315)
                {
                    result = true;
                }
            }
            else if (direction == 114)
            {
                float a = MathUtils.normalizeDegrees((float) MathUtils.reverseAngle(sx, sy, next.getCenterX(), next.getCenterY()));
                if (a >= 45 && a < 135)
                {
                    result = true;
                }
            }
        }
        return result;
    }

    private static int scrollDirection = 0;
    private static int scrollOffset;
    static Renderable scrollTarget = currentTarget;
    private static boolean scrollingIn, scrollingOut, holdingAtTarget;

    private static boolean switching;

    private static void startSwitch()
    {
        switching = true;
        scrollingIn = true;
        holdingAtTarget = false;
        scrollingOut = false;
    }

    /**
     * Only visible, on-screen targets count; with none in the sector, nearest stays the current
     * target and setTarget re-selects it, restarting the pulse.
     */
    public static void switchToNearest(int directionPressed)
    {
        if (targets == null)
        {
            targets = new ObjectList<Renderable>();
        }
        ObjectListIterator<Renderable> it = targets.iterator();
        Renderable nearest = currentTarget;
        Vector22 source = new Vector22();
        Vector22 dest = new Vector22();
        float distance = Float.MAX_VALUE;
        while (it.hasNext())
        {
            Renderable n = it.next();
            if (isInDirection(n, currentTarget, directionPressed))
            {
                if (isOnScreen(n))
                {
                    if (currentTarget != null)
                    {
                        source.x = currentTarget.getCenterX();
                        source.y = currentTarget.getCenterY();
                    }
                    else
                    {
                        source.x = GameManager.screenWidth / 2;
                        source.y = GameManager.screenHeight / 2;

                    }
                    dest.x = n.getCenterX();
                    dest.y = n.getCenterY();

                    float d = MathUtils.pointDistance(dest, source);
                    if (d < distance)
                    {
                        distance = d;
                        nearest = n;
                    }
                }
            }
        }
        setTarget(nearest);
    }

    private static boolean isOnScreen(Renderable n)
    {
        boolean result = false;
        if (!n.isHidden())
        {

            float sx = n.getCenterX();
            float sy = n.getCenterY();
            // A 10-pixel margin applies: a centre at x -5 counts as on screen, one at -10 does
            // not.
            if (sx > 0 - 10 && sx < GameManager.screenWidth + 10 && sy > 0 - 10 && sy < GameManager.screenHeight + 10)
            {
                result = true;
            }
        }
        return result;
    }

    public static Renderable getCurrentTarget()
    {
        // Returns null while enabled or in debug mode, matching when update and draw act.
        return (isEnabled() || GameManager.debugMode) ? null : currentTarget;
    }

    public static void removeTarget(Renderable c)
    {
        if (targets != null)
        {
            targets.remove(c);
        }
    }

    public static void removeSkeleton(Skeleton skeleton)
    {
        if (targets != null)
        {
            // Removes every collider the skeleton lists. Unlike addSkeleton, this does not call
            // buildColliders first, so the skeleton must have been added since the last clearTargets.
            ObjectListIterator<BoundingBoxCollider> it = colliders.get(skeleton).iterator();
            while (it.hasNext())
            {
                BoundingBoxCollider n = it.next();
                targets.remove(n);
            }
        }

    }

    public static void addSkeleton(Skeleton skeleton, boolean select)
    {
        if (targets == null)
        {
            targets = new ObjectList<Renderable>();
        }
        // Skeletons without a default skin add nothing.
        if (skeleton.getData().getDefaultSkin() != null)
        {

            // Colliders are built once per skeleton and cached until clearTargets.
            if (colliders.get(skeleton) == null)
            {
                buildColliders(skeleton);
            }
            ObjectListIterator<BoundingBoxCollider> it = colliders.get(skeleton).iterator();
            while (it.hasNext())
            {
                BoundingBoxCollider n = it.next();
                targets.add(n);
                if (select && !n.isHidden() && isOnScreen(n))
                {
                    setTarget(n);
                    // Only the first visible, on-screen collider is selected; later ones are just
                    // listed.
                    select = false;
                }
            }
        }
    }

    private static boolean isCurrentTargetVisible()
    {
        boolean result = false;
        // Scans from the end, matching by centre coordinates or by toString, so a different object
        // that matches counts as the current target.
        for (int u = targets.size() - 1; u >= 0; u--)
        {
            if (targets.get(u) instanceof Vector22)
            {
                if (currentTarget != null && currentTarget.getCenterX() == targets.get(u).getCenterX() && currentTarget.getCenterY() == targets.get(u).getCenterY())
                {
                    return true;
                }
            }
            else
            {
                if (currentTarget != null && currentTarget.toString().equals(targets.get(u).toString()))
                {
                    return true;
                }
            }
        }
        return result;
    }

    public static void update()
    {
        if (!isEnabled() && !GameManager.debugMode)
        {
            if (switching)
            {
                if (scrollingIn)
                {
                    // Simulated pointer 1000 is pressed once at scrollOffset. It is then dragged
                    // every frame while holding, and released when scrolling out.
                    GameManager.currentCanvas.pressPointer(1000, scrollOffset, GameManager.screenHeight / 2);
                    scrollingIn = false;
                    holdingAtTarget = true;
                    return;
                }
                if (holdingAtTarget && scrollTarget != null)
                {
                    if (scrollDirection > 0)
                    {
                        // Both branches add the same amount: 5% of screenWidth minus the centre
                        // minus 1.5 widths. E.g. screen 800, centre 900, width 40 gives -160, so
                        // scrollOffset moves by -8 per frame.
                        scrollOffset += (GameManager.screenWidth - scrollTarget.getCenterX() - (scrollTarget.getWidth() / 2) - scrollTarget.getWidth()) * 0.05f * scrollDirection;
                    }
                    else
                    {
                        scrollOffset -= (GameManager.screenWidth - scrollTarget.getCenterX() - (scrollTarget.getWidth() / 2) - scrollTarget.getWidth()) * 0.05f * scrollDirection;
                    }
                    GameManager.currentCanvas.dragPointer(1000, scrollOffset, GameManager.screenHeight / 2);
                }

                // Once the target lies inside the screen with 10 pixels to spare on both sides,
                // the hold ends and the next update releases the pointer.
                if (scrollTarget != null && ((scrollTarget.getCenterX() + (scrollTarget.getWidth() / 2) + 10 < GameManager.screenWidth) && (scrollTarget.getCenterX() - (scrollTarget.getWidth() / 2) - 10 > 0)) && holdingAtTarget)
                {
                    holdingAtTarget = false;
                    scrollingOut = true;
                    scrollTarget = null;
                    return;
                }

                // After release, focus goes to the nearest on-screen target in the scroll's
                // direction: 116 for negative, 117 otherwise.
                if (scrollingOut)
                {
                    scrollingOut = false;
                    switching = false;
                    GameManager.currentCanvas.pointerReleased(1000, scrollOffset, GameManager.screenHeight / 2);
                    if (scrollDirection < 0)
                    {
                        switchToNearest(116);
                    }
                    else
                    {
                        switchToNearest(117);
                    }
                }
            }

            if (currentTarget != null)
            {
                GameManager.setTouchOrigin(currentTarget.getCenterX(), currentTarget.getCenterY());
                // Advances 5 degrees per frame and wraps to 1 past 360, so one pulse cycle takes
                // about 72 frames.
                pulseTimer += 5;
                if (pulseTimer > 360)
                {
                    pulseTimer = 1;
                }
                pulse = MathUtils.sinDegrees(pulseTimer);
            }
        }
    }


    public static void draw(PolygonSpriteBatch sb)
    {
        if (!enabled && !GameManager.debugMode && currentTarget != null)
        {
            // If the focused target is no longer listed, focus falls back to the first target.
            if (isCurrentTargetVisible())
            {
                drawCurrentTarget(sb);
            }
            else
            {
                if (targets.size() != 0)
                {
                    selectTarget(targets.get(0));
                }
            }
        }
    }

    public static void drawCurrentTarget(PolygonSpriteBatch sb)
    {
        if (currentTarget != null)
        {
            // At pulse 1 a 100-wide target is outlined 110 wide, and at -1 it is 90 wide.
            Sprite.drawRect(sb, currentTarget.getCenterX(), currentTarget.getCenterY(), currentTarget.getWidth() * (1 + (pulse * 0.1f)), currentTarget.getHeight() * (1 + (pulse * 0.1f)));
        }
    }

    public static void enableAutoSwitch()
    {
        autoSwitch = true;
    }

    public static void clearTargets()
    {
        if (targets != null)
        {
            targets.clear();
        }
        // The collider cache is cleared even when targets was never created.
        colliders.clear();
    }

    /**
     * Bounding-box colliders of each added skeleton (Spine skeletons keep no such list).
     */
    static HashMap<Skeleton, ObjectList<BoundingBoxCollider>> colliders = new HashMap<Skeleton, ObjectList<BoundingBoxCollider>>();

    /**
     * Lists a collider for every slot of the skeleton that holds a bounding box.
     */
    private static void buildColliders(Skeleton skeleton)
    {
        // Only slots holding a bounding box at build time are listed; bounding boxes attached
        // later are missed until the cache is rebuilt.
        ObjectList<BoundingBoxCollider> list = new ObjectList<BoundingBoxCollider>();
        for (Slot slot : skeleton.getSlots())
        {
            if (slot.getAttachment() instanceof BoundingBoxAttachment)
            {
                list.add(new BoundingBoxCollider((BoundingBoxAttachment) slot.getAttachment(), skeleton));
            }
        }
        colliders.put(skeleton, list);
    }
}
