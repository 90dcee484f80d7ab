// Stand-in for the Jiguang one-tap login SDK, which can't be had here: callback of init().
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T msg);
}
