// Small working replacement of the pen vendor's stroke builder (com.galvero.*), which can't be had
// here; written from the app's calls (ben/draw/Helper.kt). It builds the filled outline of a stroke:
// a disc at each point and a band between neighbours, all in one direction, so their union fills.
// The radius is size / 2, scaled by pressure (AFDot.reserved1, 1..1023) for the dotscale share.
package com.galvero.pen.mod;

import android.graphics.Path;
import com.galvero.structure.AFDot;
import java.util.ArrayList;

public class AFStrokeBuilder {
    private static final double MAX_PRESSURE = 1023;

    private AFStrokeOptions options = new AFStrokeOptions();

    public static class StrokePoint {
        final ArrayList<Double> point;
        final double radius;

        StrokePoint(ArrayList<Double> point, double radius) {
            this.point = point;
            this.radius = radius;
        }
    }

    public void setOptions(AFStrokeOptions options) {
        this.options = options;
    }

    /** The stroke's centre points with their radius, repeats dropped; null when there are no dots. */
    public ArrayList<StrokePoint> getStrokePoints(ArrayList<AFDot> dots) {
        if (dots == null || dots.isEmpty()) return null;
        ArrayList<StrokePoint> points = new ArrayList<>();
        for (AFDot d : dots) {
            ArrayList<Double> p = new ArrayList<>();
            p.add((double) d.X);
            p.add((double) d.Y);
            if (!points.isEmpty() && VectorUtils.distance(points.get(points.size() - 1).point, p) < 0.01) continue;
            double pressure = d.reserved1 <= 0 ? 1 : Math.min(1, d.reserved1 / MAX_PRESSURE);
            points.add(new StrokePoint(p, options.size / 2 * (1 - options.dotscale + options.dotscale * pressure)));
        }
        return points;
    }

    public Path buildPath(ArrayList<StrokePoint> points) {
        if (points == null || points.isEmpty()) return null;
        Path path = new Path();
        StrokePoint prev = null;
        for (StrokePoint s : points) {
            path.addCircle(s.point.get(0).floatValue(), s.point.get(1).floatValue(), (float) s.radius, Path.Direction.CW);
            if (prev != null) {
                // Side vector of the segment; the band runs p+, s+, s-, p-, the same turn as the discs.
                ArrayList<Double> n = VectorUtils.perpendicular(VectorUtils.normalize(VectorUtils.subtract(s.point, prev.point)));
                moveOrLine(path, true, VectorUtils.addScaled(prev.point, n, prev.radius));
                moveOrLine(path, false, VectorUtils.addScaled(s.point, n, s.radius));
                moveOrLine(path, false, VectorUtils.addScaled(s.point, n, -s.radius));
                moveOrLine(path, false, VectorUtils.addScaled(prev.point, n, -prev.radius));
                path.close();
            }
            prev = s;
        }
        return path;
    }

    private static void moveOrLine(Path path, boolean move, ArrayList<Double> p) {
        if (move) path.moveTo(p.get(0).floatValue(), p.get(1).floatValue());
        else path.lineTo(p.get(0).floatValue(), p.get(1).floatValue());
    }
}
