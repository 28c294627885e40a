/*
 * Collects static math helpers: table-based sine and cosine in degrees, angle normalisation,
 * linear mapping and interpolation, distances, array growth, a string table and a skeleton bounds
 * lookup. The sine and cosine tables cover 0 to 90 degrees and are filled once in the static
 * initializer, and sinDegrees and cosDegrees call each other to reach the other quadrants. The
 * string table is two parallel arrays that resetStringTable must create before internString
 * appends to them.
 */
package com.taltavik.AdventureIsland;

import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.AnimationFrame;
import com.taltavik.platform.HudRenderer;

public class TrigMath {
    /**
     * 91 entries, one per whole degree from 0 through 90 inclusive.
     */
    static float sinTable[] = new float[90+1];
    static float cosTable[] = new float[90+1];
    static float tanTable[] = new float[90+1];

    static{
        for(int i=0;i<=90;i++){
            sinTable[i] = (float)Math.sin(i*Math.PI/180);
            cosTable[i] = (float)Math.cos(i*Math.PI/180);
            tanTable[i] = (float)Math.tan(i*Math.PI/180);
        }

    }
    /**
     * Parallel arrays: entry i of stringHashes is the id returned for stringTable[i].
     */
    private static int stringHashes[];
    private static String stringTable[]; /** Hashes to string **/

    public static void resetStringTable() {
        stringHashes = null;
        stringTable = null;
        stringHashes = null;
        stringTable = null;
        stringHashes = new int[0];
        stringTable = new String[0];
    }
    public static float mapValue(float inMin, float outMin, float in, float inMax, float outMax) {
        // Arguments are in the order inMin, outMin, in, inMax, outMax; mapping 5 from 0..10 onto
        // 0..100 gives 50, and an empty input range uses 1e-13 in place of zero.
        float spread = (inMax-inMin==0?1e-13f:inMax-inMin);
        return (in-inMin)*(outMax-outMin)/spread+outMin;
    }
    public static float distance(Vector22 u1, Vector22 u2) {
        return (float) Math.sqrt(distanceSquared(u1.x, u1.y, u2.x,u2.y));
    }
    public static float distanceSquared(float a1, float b1, float a2, float b2) {
        return (a1-a2)*(a1-a2) + (b1-b2)*(b1-b2);
    }
    /**
     * The grow helpers copy every element into a longer array and leave the n new slots at their
     * default of null or zero.
     */
    public static String[] growStringArray(String[] arr, int n) {
        String newarr[] = new String[arr.length+n];
        System.arraycopy(arr, 0, newarr, 0, arr.length);
        return newarr;

    }
    public static Object[] growObjectArray(Object[] arr, int n) {
        Object newarr[] = new Object[arr.length+n];
        System.arraycopy(arr, 0, newarr, 0, arr.length);
        return newarr;
    }
    public static int[][] growIntArrayRows(int[][] arr, int n) {
        int newarr[][] = new int[arr.length+n][];
        System.arraycopy(arr, 0, newarr, 0, arr.length);
        return newarr;
    }
    public static int[] growIntArray(int[] arr, int n) {
        int newarr[] = new int[arr.length+n];
        System.arraycopy(arr, 0, newarr, 0, arr.length);
        return newarr;
    }
    public static AnimationFrame[][] growRowArray(AnimationFrame[][] arr, int n) {
        AnimationFrame newarr[][] = new AnimationFrame[arr.length+n][];
        System.arraycopy(arr, 0, newarr, 0, arr.length);
        return newarr;
    }
    /**
     * Linear scan; an empty array gives false.
     */
    public static boolean containsInt(int arr[], int e) {
        boolean t = false;
        int i=0;
        while(i<arr.length) {
            if(arr[i] == e) {
                t = true;
                break;
            }
            i++;
        }
        return t;
    }
    public static float lerp(float min, float max, float t) {

        return min +(max-min)*t;
    }

    public static float sinDegrees(float angle) {
        angle = normalizeAngle(angle);
        // Angles above 90 use sin(a) = cos(a - 90), and cosDegrees uses cos(a) = -sin(a - 90), so
        // 200 degrees resolves through cos(110) to -sin(20).
        if(angle>90)
            return cosDegrees(angle-90);
        // The fraction is dropped, so 45.7 degrees reads the 45-degree entry.
        int index = (int)angle;
        return sinTable[index];
    }
    public static float cosDegrees(float angle) {
        angle = normalizeAngle(angle);
        if(angle>90)
            return -sinDegrees(angle-90);
        int index = (int)angle;
        return cosTable[index];
    }

    public static float normalizeAngle(float angle) {
        // Whole turns are removed: 725 becomes 5.
        if (angle>=360)
            angle = angle-360*(int)(angle/360);
        // Negative angles get one turn more than needed: -30 becomes 330, and -360 first becomes
        // 360, which is then set to 0 so the result stays in [0, 360).
        if (angle<0) {
            angle = angle+360*(int)((-angle/360)+1);
            if(angle==360)
                angle = 0;
        }
        return angle;
    }

    /**Manhattan distance between two points.
     * @param u1 point1
     * @param u2 point2
     * @return manhattan distance
     */
    public static int manhattanDistance(Vector22 u1, Vector22 u2) {
        return (int) (Math.abs(u1.x-u2.x) + Math.abs(u1.y-u2.y));
    }

    /**
     * Absolute difference of two floats as an int.
     * @param a1 float1
     * @param a2 float2
     * @return int value of absolute difference of two floats.
     */
    public static int absDiffInt(float a1, float a2) {
        return (int)Math.abs(a1-a2);
    }

    /**
     * Appends on every call, even for a string already stored; resetStringTable must have run
     * first, because both arrays start null and growing null throws NullPointerException.
     */
    public static int internString(String s) {

        int hash = DialogManager.getId(s);
        stringTable = growStringArray(stringTable, 1);
        stringTable[stringTable.length-1] = s;
        stringHashes = growIntArray(stringHashes, 1);
        stringHashes[stringHashes.length-1] = hash;
        return hash;

    }

    public static float moveTowards(float a1, float a2, float val) {
        // Steps a1 by val toward a2 and stops at a2: moving 5 toward 7 by 3 gives 7, not 8.
        if(a1!=a2) {

            int inc = 1;
            if(a2<a1)
                inc = -1;
            a1+=inc*val;
            if(inc==1 && a1>=a2) {
                a1=a2;
            } else if(inc==-1 && a1<=a2) {
                a1=a2;
            }
        }
        return a1;
    }

    /**
     * @param x
     * @param y
     * @param hr renderer whose skeleton bounds are tested
     * @returns null,if no hit occur at position x,y, else the attachment name
     */
    public static String getAttachmentNameAt(float x, float y,HudRenderer hr)
    {
        String v=null;
        try {
            // A cheap axis-aligned box test runs before the per-attachment test; any exception is
            // caught, so failures also return null.
            if (hr.bounds.aabbContainsPoint(x, y))
            {
                BoundingBoxAttachment temp=  hr.bounds.containsPoint(x, y);
               if(temp!=null)
                   v=  temp.getName();
            }

        }
        catch (Exception e)
        {

        }
        return v;

    }
}
