/*
 * Sets the application up in onCreate. It stores itself in App, registers activity lifecycle
 * callbacks, starts logging and the audio queue, and gives the pen control its context. It then
 * starts the phone verification, OCR and push SDKs. Each SDK reports back through a callback that
 * only logs, except push registration, which also stores the token it receives.
 */
package com.smart.smartpen

import android.app.Application
import android.content.Context
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.weldavex.lib_pen.PenControlFactory
import com.smart.base.App
import com.smart.base.lifecycle.AppLifecycle
import com.smart.base.log.L
import com.smart.base.log.Log
import com.smart.smartpen.api.draw.queue.AudioQueue
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushManager
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class SmartApp : Hilt_SmartApp() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

    }

    override fun onCreate() {
        super.onCreate()
        App._content = this
        registerActivityLifecycleCallbacks(AppLifecycle.activityLifecycle())
        Log.start()
        AudioQueue.get().start()
        PenControlFactory.get().attachContext(this)
        L.i("PenApp", "attachBaseContext")
        initJG()
        initOcr()
        initTXPush()
    }

    private fun initTXPush() {
        XGPushManager.registerPush(this, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                L.i("initTXPush", "token =" + data);
                // A null data value becomes an empty token instead of the text "null".
                val token = data?.toString() ?: ""
                App.pushToken = token
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                L.i("initTXPush", "errCode =" + errCode + " errMsg =" + msg);
            }
        })
    }

    private fun initJG() {
        // Debug mode is switched on before init; the init callback only logs the result code and
        // message.
        JVerificationInterface.setDebugMode(true)
        JVerificationInterface.init(this, 5000) { code, msg ->
            L.i("tag", "code =" + code + "msg =" + msg);
        }
    }

    private fun initOcr() {
        // The access token is requested with the application context, and a failure is only
        // printed and logged.
        OCR.getInstance(this).initAccessToken(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                val token = result.accessToken
                // Only whether a token arrived is logged, never its value.
                L.i("tag", "token received: " + !token.isNullOrEmpty());
            }

            override fun onError(error: OCRError) {
                error.printStackTrace()
                L.i("tag", "error =" + error.message);
            }
        }, applicationContext)
    }
}
