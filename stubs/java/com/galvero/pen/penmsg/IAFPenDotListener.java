// Stand-in for the pen vendor's SDK (com.galvero.*), which can't be had here; written from the app's
// calls (AFPenControl).
package com.galvero.pen.penmsg;

import com.galvero.structure.AFDot;

public interface IAFPenDotListener {
    void onReceiveDot(AFDot dot);

    void onReceiveGripStyle(PenGripStyle style);
}
