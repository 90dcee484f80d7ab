// Stand-in for the pen vendor's SDK (com.galvero.*), which can't be had here; written from the app's
// calls (AFPenControl). info holds the Ints "readedCnt" and "totalCnt" (dots sent so far / in all).
package com.galvero.pen.penmsg;

import com.galvero.structure.AFDot;
import java.util.List;
import org.json.JSONObject;

public interface IAFPenOfflineDataListener {
    void offlineDataDidReceivePenData(List<AFDot> dots, JSONObject info);
}
