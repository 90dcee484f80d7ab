// Stand-in for the Tencent push SDK, which can't be had here: named only in the receiver's callbacks, never sent.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
