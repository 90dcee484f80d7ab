// Stand-in for the Tencent push SDK, which can't be had here: a clicked notification, carrying its custom content.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) { this.customContent = customContent; }

    public String getCustomContent() { return customContent; }
}
