// Stand-in for the pen vendor's SDK (com.galvero.*), which can't be had here: a message from the pen,
// written from the app's calls (AFPenControl.handlePenMsg). Types the app reads: 2 connected,
// 3/176 connect failed, 4/15 disconnected, 5 scan result, 7 battery; content is JSON or empty.
package com.galvero.pen.penmsg;

public class PenMsg {
    private final int penMsgType;
    private final String content;

    public PenMsg(int penMsgType, String content) {
        this.penMsgType = penMsgType;
        this.content = content;
    }

    public int getPenMsgType() {
        return penMsgType;
    }

    public String getContent() {
        return content;
    }
}
