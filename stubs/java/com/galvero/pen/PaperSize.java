// Stand-in for the pen vendor's SDK (com.galvero.*), which can't be had here: a book's paper size
// and page range, written from the app's calls (AFPenControl.setPageInfo).
package com.galvero.pen;

public class PaperSize {
    public int bookNum;
    public int width;
    public int height;
    public int pageFrom;
    public int pageTo;
}
