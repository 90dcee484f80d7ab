// Stand-in for the Jiguang one-tap login SDK (JVerification), which can't be had here: init succeeds,
// but one-tap login is reported unavailable and loginAuth fails, so the app falls back to its phone login.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public final class JVerificationInterface {
    public static final int CODE_INIT_OK = 8000;
    public static final int CODE_UNAVAILABLE = 6001;
    private static final String UNAVAILABLE = "one-tap login is not available on this build";

    private JVerificationInterface() {}

    public static void setDebugMode(boolean debug) {}

    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        callback.onResult(CODE_INIT_OK, "init success");
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        listener.onResult(CODE_UNAVAILABLE, UNAVAILABLE);
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        listener.onResult(CODE_UNAVAILABLE, UNAVAILABLE, null);
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {}

    public static void dismissLoginAuthActivity() {}
}
