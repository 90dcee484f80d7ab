// Small working replacement of the pen vendor's stroke options (com.galvero.*), which can't be had
// here; written from the app's calls (ben/draw/Helper.kt).
package com.galvero.pen.mod;

public class AFStrokeOptions {
    /** Stroke width at full pressure, in the points' units. */
    public float size = 4f;
    /** Share of the width that follows pen pressure: 0 keeps it constant, 1 follows pressure fully. */
    public double dotscale = 0.5;
}
