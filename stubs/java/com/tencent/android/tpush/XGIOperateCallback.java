// Stand-in for the Tencent push SDK, which can't be had here: result of registerPush().
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
