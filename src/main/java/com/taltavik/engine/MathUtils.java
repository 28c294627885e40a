/*
 * Holds stateless float helpers for interpolation, sine, cosine and arctangent in degrees, angle
 * wrapping, and the distance between two points.
 */
package com.taltavik.engine;

public class MathUtils {
    /**
     * Linearly interpolate between two values
     */
    public static float lerp(float left, float right, float percentage) {
        return left + (right - left) * percentage;
    }

    public static float sinDeg(float degrees) {
        return (float) Math.sin(Math.toRadians(degrees));
    }

    public static float cosDeg(float degrees) {
        return (float) Math.cos(Math.toRadians(degrees));
    }

    public static float atan2Deg(float y, float x) {
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Wraps an angle into [0, 360). 725 loses two turns and becomes 5. -30 gains one turn and
     * becomes 330. -360 gains two turns and reaches 360, which the inner check turns into 0.
     */
    public static float normalizeDegrees(float degrees) {
        if (degrees >= 360f) {
            degrees -= (int) (degrees / 360f) * 360;
        }
        if (degrees < 0f) {
            degrees += (int) (-degrees / 360f + 1) * 360;
            if (degrees == 360f) {
                return 0f;
            }
        }
        return degrees;
    }

    public static float sinDegrees(float f) {
        return (float) Math.sin(Math.toRadians(f));
    }

    /**
     * Returns the angle in degrees from the first point toward the second, with its sign flipped.
     * For a target 10 further in both x and y, atan2 gives 45 and the method returns -45.
     */
    public static double reverseAngle(float myX, float myY, float X, float Y) {
        return -MathUtils.atan2Deg(Y - myY, X - myX);
    }

    public static float pointDistance(Vector22 a, Vector22 b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    public static float distance(float p1_x, float p1_y, float p2_x, float p2_y) {
        return (float) Math.sqrt(((p1_x - p2_x) * (p1_x - p2_x)) + ((p1_y - p2_y) * (p1_y - p2_y)));
    }
}
