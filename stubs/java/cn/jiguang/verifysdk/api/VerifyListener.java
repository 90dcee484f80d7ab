// Stand-in for the Jiguang one-tap login SDK, which can't be had here: callback of loginAuth().
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String token, String operator);
}
