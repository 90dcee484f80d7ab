// Stand-in for the Jiguang one-tap login SDK, which can't be had here: callback of preLogin().
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content);
}
