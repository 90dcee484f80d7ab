// Part of the stand-in for the pen vendor's Bluetooth SDK (see DPenCtrl): the hand that writes with the
// simulated pen, for tests and tries. Dots are in pen units (the default paper is 3496 x 5102);
// type 0 down, 1 move, 2 up (as the app's DrawController reads them); pressure 1..1023 (0 unknown). Deliveries happen on the main looper.
package com.galvero.pen;

import com.galvero.structure.AFDot;
import java.util.ArrayList;

public final class PenSimulator {
    public static final int MOVE = 1;
    public static final int DOWN = 0;
    public static final int UP = 2;

    private PenSimulator() {
    }

    /** The pen a scan finds; name null: no pen in range. */
    public static void setPen(String name, String mac) {
        DPenCtrl.getInstance().name = name;
        DPenCtrl.getInstance().mac = mac;
    }

    public static void setBattery(int percent, boolean charging) {
        DPenCtrl.getInstance().battery = percent;
        DPenCtrl.getInstance().charging = charging;
    }

    /** Writes one live dot; false (nothing sent) while the pen is not connected. */
    public static boolean dot(int page, float x, float y, int type, int pressure) {
        return DPenCtrl.getInstance().sendDot(make(page, x, y, type, pressure));
    }

    /** Writes one live stroke through the points x0, y0, x1, y1, ...: down, moves, up. */
    public static boolean stroke(int page, int pressure, float... xy) {
        for (AFDot d : strokeDots(page, pressure, xy)) {
            if (!DPenCtrl.getInstance().sendDot(d)) return false;
        }
        return true;
    }

    /** Stores one stroke in the pen as an offline batch, as if written while not connected. */
    public static void storeOffline(int page, int pressure, float... xy) {
        DPenCtrl.getInstance().stored.add(strokeDots(page, pressure, xy));
    }

    /** Back to one pen in range, not connected, battery 80 %, nothing stored. */
    public static void reset() {
        DPenCtrl.getInstance().reset();
    }

    private static ArrayList<AFDot> strokeDots(int page, int pressure, float[] xy) {
        ArrayList<AFDot> dots = new ArrayList<>();
        int n = xy.length / 2;
        for (int i = 0; i < n; i++) {
            dots.add(make(page, xy[2 * i], xy[2 * i + 1], i == 0 ? DOWN : i == n - 1 ? UP : MOVE, pressure));
        }
        if (n == 1) dots.add(make(page, xy[0], xy[1], UP, pressure));
        return dots;
    }

    private static AFDot make(int page, float x, float y, int type, int pressure) {
        AFDot d = new AFDot(x, y, page, type, 0, 0, 0, 0);
        d.reserved1 = pressure;
        return d;
    }
}
