// Stand-in for the pen vendor's Bluetooth SDK (com.galvero.*), which can't be had here; written from
// the app's calls (com.weldavex.lib_pen.AFPenControl). No device is rebuilt: one simulated pen, which
// a scan finds and which accepts a connection, reports its battery, and holds stored (offline)
// batches. Live dots and stored batches are fed from code through PenSimulator. Every report reaches
// the listeners later on the main looper, as a device's would (tests idle the main looper).
package com.galvero.pen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.galvero.pen.penmsg.IAFPenDotListener;
import com.galvero.pen.penmsg.IAFPenMsgListener;
import com.galvero.pen.penmsg.IAFPenOfflineDataListener;
import com.galvero.pen.penmsg.PenMsg;
import com.galvero.structure.AFDot;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class DPenCtrl {
    private static final DPenCtrl INSTANCE = new DPenCtrl();

    private IAFPenMsgListener msgListener;
    private IAFPenDotListener dotListener;
    private IAFPenOfflineDataListener offlineListener;
    private boolean jitter;
    private final ArrayList<PaperSize> papers = new ArrayList<>();

    // The simulated pen (name null: no pen in range).
    String name;
    String mac;
    int battery;
    boolean charging;
    private volatile boolean scanning;
    private volatile boolean connected;
    private AFDot last;
    final ArrayList<ArrayList<AFDot>> stored = new ArrayList<>();

    private DPenCtrl() {
        reset();
    }

    public static DPenCtrl getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setListener(IAFPenMsgListener listener) {
        msgListener = listener;
    }

    public void setDotListener(IAFPenDotListener listener) {
        dotListener = listener;
    }

    public void setOffLineDataListener(IAFPenOfflineDataListener listener) {
        offlineListener = listener;
    }

    /** When on, a move dot less than one unit from the previous dot is dropped. */
    public void enableJitter(boolean enable) {
        jitter = enable;
    }

    public void SetPaperSize(ArrayList<PaperSize> sizes) {
        papers.clear();
        papers.addAll(sizes);
    }

    /** 0 scan started, 1 already connected. */
    public int btStartForPeripheralsList(Context context) {
        if (connected) return 1;
        scanning = true;
        post(() -> {
            if (scanning && name != null) report(5, json("STRING_PEN_MAC_ADDRESS", mac,
                    "STRING_DEVICE_NAME", name, "STRING_DEVICE_RSSI", -52).toString());
        });
        return 0;
    }

    public void btStopSearchPeripheralsList() {
        scanning = false;
    }

    public boolean connect(String address) {
        if (name == null || !mac.equalsIgnoreCase(address)) return false;
        scanning = false;
        post(() -> {
            connected = true;
            report(2, address);
        });
        return true;
    }

    public void disconnect() {
        post(() -> {
            if (!connected) return;
            connected = false;
            report(4, "");
        });
    }

    /** Battery JSON: low byte = level / 10, 0x0100 set while charging. */
    public void requestBatInfo() {
        post(() -> {
            if (connected) report(7, json("INT_BATT_VAL", (charging ? 0x100 : 0) | battery / 10).toString());
        });
    }

    /** Number of stored dots, 0 while not connected. */
    public int getOfflineAvailableCnt() {
        if (!connected) return 0;
        int n = 0;
        for (ArrayList<AFDot> batch : stored) n += batch.size();
        return n;
    }

    /** Sends every stored batch; the pen keeps them until requestDeleteOfflineData. */
    public void requestAllOfflineData() {
        post(() -> {
            if (!connected || offlineListener == null) return;
            int total = getOfflineAvailableCnt();
            int read = 0;
            for (ArrayList<AFDot> batch : new ArrayList<>(stored)) {
                for (AFDot d : batch) withBook(d);
                read += batch.size();
                offlineListener.offlineDataDidReceivePenData(new ArrayList<>(batch), json("readedCnt", read, "totalCnt", total));
            }
        });
    }

    public void requestDeleteOfflineData() {
        post(() -> {
            if (connected) stored.clear();
        });
    }

    // Used by PenSimulator.

    boolean sendDot(AFDot dot) {
        if (!connected) return false;
        post(() -> {
            if (!connected || dotListener == null) return;
            boolean still = last != null && Math.hypot(dot.X - last.X, dot.Y - last.Y) < 1;
            if (jitter && dot.type == PenSimulator.MOVE && still) return;
            last = dot;
            dotListener.onReceiveDot(withBook(dot));
        });
        return true;
    }

    void reset() {
        name = "PEN-01";
        mac = "02:00:00:00:00:01";
        battery = 80;
        charging = false;
        scanning = false;
        connected = false;
        last = null;
        stored.clear();
    }

    /** Fills the book number and size from the paper whose page range holds the dot's page. */
    private AFDot withBook(AFDot d) {
        for (PaperSize p : papers) {
            if (d.book_width == 0 && d.page >= p.pageFrom && d.page <= p.pageTo) {
                d.book_no = p.bookNum;
                d.book_width = p.width;
                d.book_height = p.height;
            }
        }
        return d;
    }

    private void report(int type, String content) {
        if (msgListener != null) msgListener.onReceiveMessage(new PenMsg(type, content));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
