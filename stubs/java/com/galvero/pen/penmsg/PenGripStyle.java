// Stand-in for the pen vendor's SDK (com.galvero.*), which can't be had here: the grip style report,
// only named by the app (AFPenControl.onReceiveGripStyle); the stand-in pen never sends one.
package com.galvero.pen.penmsg;

public class PenGripStyle {
}
