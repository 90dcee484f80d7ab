/*
 * Provides static 2D vector math over ArrayList<Double> values whose index 0 is x and index 1 is
 * y. Every method reads only those two elements, so a shorter list throws
 * IndexOutOfBoundsException. Methods that return vectors build and return a new two-element list
 * and never change their arguments. Compound helpers such as normalize, midpoint, moveToward and
 * squaredDistance are built by chaining the primitive operations add, scale, subtract, divide and
 * length.
 */
package com.galvero.pen.mod;

import java.util.ArrayList;

/**
 * 二维向量运算，向量以 [x, y] 形式的列表表示。
 */
class VectorUtils {
    public static ArrayList<Double> add(ArrayList<Double> v1, ArrayList<Double> v2) {
        ArrayList<Double> arrayList = new ArrayList<>();
        arrayList.add(Double.valueOf(v1.get(0).doubleValue() + v2.get(0).doubleValue()));
        arrayList.add(Double.valueOf(v1.get(1).doubleValue() + v2.get(1).doubleValue()));
        return arrayList;
    }

    /**
     * The order of the two differences passed to Math.hypot doesn't matter because hypot is
     * symmetric; for (0,0) and (3,4) it returns 5.
     */
    public static double distance(ArrayList<Double> v1, ArrayList<Double> v2) {
        return Math.hypot(v1.get(1).doubleValue() - v2.get(1).doubleValue(), v1.get(0).doubleValue() - v2.get(0).doubleValue());
    }

    /**
     * Skips the square root, so it suits distance comparisons; (0,0) and (3,4) give 25.
     */
    public static Double squaredDistance(ArrayList<Double> v1, ArrayList<Double> v2) {
        return squaredLength(subtract(v1, v2));
    }

    public static Double dot(ArrayList<Double> v1, ArrayList<Double> v2) {
        return Double.valueOf((v1.get(0).doubleValue() * v2.get(0).doubleValue()) + (v1.get(1).doubleValue() * v2.get(1).doubleValue()));
    }

    /**
     * Compares with Double.equals, so NaN matches NaN but 0.0 differs from -0.0, and no tolerance
     * is applied to rounding error.
     */
    public static boolean equal(ArrayList<Double> v1, ArrayList<Double> v2) {
        return v1.get(0).equals(v2.get(0)) && v1.get(1).equals(v2.get(1));
    }

    /**
     * Division by zero follows IEEE rules, giving infinities or NaN instead of throwing.
     */
    public static ArrayList<Double> divide(ArrayList<Double> vec, double scalar) {
        ArrayList<Double> arrayList = new ArrayList<>();
        arrayList.add(Double.valueOf(vec.get(0).doubleValue() / scalar));
        arrayList.add(Double.valueOf(vec.get(1).doubleValue() / scalar));
        return arrayList;
    }

    public static Double squaredLength(ArrayList<Double> vec) {
        return Double.valueOf((vec.get(0).doubleValue() * vec.get(0).doubleValue()) + (vec.get(1).doubleValue() * vec.get(1).doubleValue()));
    }

    public static ArrayList<Double> negate(ArrayList<Double> vec) {
        ArrayList<Double> arrayList = new ArrayList<>();
        arrayList.add(Double.valueOf(-vec.get(0).doubleValue()));
        arrayList.add(Double.valueOf(-vec.get(1).doubleValue()));
        return arrayList;
    }

    /**
     * Returns (y, -x), the vector turned 90 degrees clockwise when y points up; (1, 0) becomes (0,
     * -1).
     */
    public static ArrayList<Double> perpendicular(ArrayList<Double> vec) {
        ArrayList<Double> arrayList = new ArrayList<>();
        double x = vec.get(0).doubleValue();
        arrayList.add(Double.valueOf(vec.get(1).doubleValue()));
        arrayList.add(Double.valueOf(-x));
        return arrayList;
    }

    /**
     * A zero-length vector divides 0 by 0 and yields NaN components.
     */
    public static ArrayList<Double> normalize(ArrayList<Double> vec) {
        return divide(vec, length(vec).doubleValue());
    }

    /**
     * Computes the z component of (a - o) × (b - o). For o=(0,0), a=(1,0), b=(0,1) it is 1·1 - 0·0
     * = 1, which is positive for a counterclockwise turn with y up and zero when the points are
     * collinear.
     */
    public static Double cross(ArrayList<Double> o, ArrayList<Double> a, ArrayList<Double> b) {
        return Double.valueOf(((a.get(0).doubleValue() - o.get(0).doubleValue()) * (b.get(1).doubleValue() - o.get(1).doubleValue())) - ((b.get(0).doubleValue() - o.get(0).doubleValue()) * (a.get(1).doubleValue() - o.get(1).doubleValue())));
    }

    public static ArrayList<Double> scale(ArrayList<Double> vec, double scalar) {
        ArrayList<Double> retArr = new ArrayList<>();
        retArr.add(Double.valueOf(vec.get(0).doubleValue() * scalar));
        retArr.add(Double.valueOf(vec.get(1).doubleValue() * scalar));
        return retArr;
    }

    public static Double length(ArrayList<Double> vec) {
        return Double.valueOf(Math.hypot(vec.get(0).doubleValue(), vec.get(1).doubleValue()));
    }

    public static ArrayList<Double> addScaled(ArrayList<Double> vec, ArrayList<Double> vecB, double scalar) {
        return add(vec, scale(vecB, scalar));
    }

    /**
     * Works like moveToward but takes its offset from vectorToPoint; amount 1 lands on pt and 0.5
     * lands halfway.
     */
    public static ArrayList<Double> moveTowardPoint(ArrayList<Double> vec, a pt, double amount) {
        return add(vec, scale(vectorToPoint(vec, pt), amount));
    }

    public static ArrayList<Double> moveToward(ArrayList<Double> vec, ArrayList<Double> vecB, double amount) {
        return add(vec, scale(vectorTo(vec, vecB), amount));
    }

    /**
     * dir multiplies only the sine argument, so dir 1 rotates counterclockwise and -1 clockwise
     * about center, since cosine is even. Rotating (1,0) about (0,0) by π/2 with dir 1 gives about
     * (0,1).
     */
    public static ArrayList<Double> rotate(ArrayList<Double> vec, ArrayList<Double> center, double rads, double dir) {
        double sin = Math.sin(dir * rads);
        double cos = Math.cos(rads);
        double x = vec.get(0).doubleValue() - center.get(0).doubleValue();
        double y = vec.get(1).doubleValue() - center.get(1).doubleValue();
        ArrayList<Double> arrayList = new ArrayList<>();
        arrayList.add(Double.valueOf((x * cos) - (y * sin) + center.get(0).doubleValue()));
        arrayList.add(Double.valueOf((x * sin) + (y * cos) + center.get(1).doubleValue()));
        return arrayList;
    }

    public static ArrayList<Double> vectorToPoint(ArrayList<Double> vec, a pt) {
        ArrayList<Double> arrayList = new ArrayList<>();
        arrayList.add(Double.valueOf(pt.a - vec.get(0).doubleValue()));
        arrayList.add(Double.valueOf(pt.b - vec.get(1).doubleValue()));
        return arrayList;
    }

    public static ArrayList<Double> midpoint(ArrayList<Double> vec, ArrayList<Double> vecB) {
        return scale(add(vec, vecB), 0.5d);
    }

    /**
     * Returns vec - vecB, the reverse of vectorTo, which returns vecB - vec.
     */
    public static ArrayList<Double> subtract(ArrayList<Double> vec, ArrayList<Double> vecB) {
        ArrayList<Double> arrayList = new ArrayList<>();
        arrayList.add(Double.valueOf(vec.get(0).doubleValue() - vecB.get(0).doubleValue()));
        arrayList.add(Double.valueOf(vec.get(1).doubleValue() - vecB.get(1).doubleValue()));
        return arrayList;
    }

    public static ArrayList<Double> vectorTo(ArrayList<Double> vec, ArrayList<Double> vecB) {
        ArrayList<Double> arrayList = new ArrayList<>();
        arrayList.add(Double.valueOf(vecB.get(0).doubleValue() - vec.get(0).doubleValue()));
        arrayList.add(Double.valueOf(vecB.get(1).doubleValue() - vec.get(1).doubleValue()));
        return arrayList;
    }
}
