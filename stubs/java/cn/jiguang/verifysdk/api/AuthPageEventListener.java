// Stand-in for the Jiguang one-tap login SDK, which can't be had here: auth page events (never sent, no page opens).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
