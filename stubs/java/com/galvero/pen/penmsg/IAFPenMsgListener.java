// Stand-in for the pen vendor's SDK (com.galvero.*), which can't be had here; written from the app's
// calls (AFPenControl).
package com.galvero.pen.penmsg;

public interface IAFPenMsgListener {
    void onReceiveMessage(PenMsg msg);
}
