// Stand-in for the pen vendor's SDK (com.galvero.*), which can't be had here: the dot the pen sends,
// written from the app's calls (lib_pen DotKt, ben/draw). Fields as the app reads and writes them.
package com.galvero.structure;

public class AFDot {
    public float X;
    public float Y;
    /** 0 move, 1 pen down, 2 pen up. */
    public int type;
    public int book_no;
    public int page;
    public int book_width;
    public int book_height;
    public int mOffset;
    /** Pen pressure, 1..1023; 0 when unknown. */
    public int reserved1;

    public AFDot() {
    }

    public AFDot(float x, float y, int page, int type, int offset, int bookNo, int bookWidth, int bookHeight) {
        this.X = x;
        this.Y = y;
        this.page = page;
        this.type = type;
        this.mOffset = offset;
        this.book_no = bookNo;
        this.book_width = bookWidth;
        this.book_height = bookHeight;
    }
}
