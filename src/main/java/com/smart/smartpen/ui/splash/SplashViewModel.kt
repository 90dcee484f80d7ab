/*
 * Decides where the app goes from the splash screen. An account that is already logged in goes
 * straight to MainActivity. Otherwise the JVerification auth page is tried, and unavailability or
 * any non-success result lands on AccountActivity. loginAuth starts getAccessToken without waiting
 * for it, then configUI installs the custom page before JVerificationInterface.loginAuth opens it.
 * On success, jgLogin turns the SDK's string into a profile for AccountManager, and first-time
 * users get a startRoute extra.
 */
package com.smart.smartpen.ui.splash

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import com.smart.base.account.AccountManager
import com.smart.base.log.L
import com.smart.base.ui.BaseViewModel
import com.smart.base.utils.dp
import com.smart.smartpen.MainActivity
import com.smart.smartpen.api.account.jgLogin
import com.smart.smartpen.api.ocr.getAccessToken
import com.smart.smartpen.ui.account.AccountActivity
import kotlinx.coroutines.launch

class SplashViewModel : BaseViewModel() {
    /**
     * The SDK result is only logged, and loginAuth does not check whether this call has finished.
     */
    fun preLogin(context: Context) {
        viewModelScope.launch {
            // The timeout 15 * 1000 gives 15000, the same value that LoginSettings.timeout uses
            // below.
            JVerificationInterface.preLogin(context, 15 * 1000) { i, s ->
                L.i("SplashViewModel", "[$i]message=$s")
            }
        }
    }

    fun loginAuth(context: Context) {
        viewModelScope.launch {
            // This is launched and not awaited, so the routing below runs at once and its outcome
            // never changes where the user goes.
            getAccessToken()
        }

        // Logged-in users skip the SDK entirely, and the return stops a second activity from being
        // started below.
        if (AccountManager.get().isLogin()) {
            startActivity(MainActivity::class.java, finish = true)
            return
        }

        val flag = JVerificationInterface.checkVerifyEnable(context)
        L.i("SplashViewModel", "checkVerifyEnable: $flag")
        // When verification is not enabled, configUI is skipped and the user goes straight to the
        // account screen.
        if (!flag) {
            startActivity(AccountActivity::class.java, finish = true)
        } else {
            // This must run before loginAuth opens the auth page, because the page reads the
            // config it registers.
            configUI(context)
            showLoading()
            val setting = LoginSettings().apply {
                isAutoFinish = true
                timeout = 15 * 1000
                setAuthPageEventListener(object : AuthPageEventListener() {
                    override fun onEvent(cmd: Int, msg: String) {
                        L.i("SplashViewModel", "onEvent: $cmd, $msg")
                    }
                })
            }

            viewModelScope.launch {
                JVerificationInterface.loginAuth(context, setting) { code: Int, s: String?, s1: String? ->
                    hideLoading()
                    // Every code except 6000 goes to AccountActivity. With 6000, a null or empty s
                    // does too, so only a non-empty s reaches jgLogin.
                    if (code == 6000) {
                        if (s.isNullOrEmpty()) {
                            startActivity(AccountActivity::class.java, finish = true)
                        } else {
                            // jgLogin is awaited in a new coroutine. showLoading is called again
                            // because the callback has just hidden the indicator.
                            viewModelScope.launch {
                                showLoading()
                                val result = jgLogin(s)
                                if (result.success.toBoolean()) {
                                    val profile = result.mustData()
                                    AccountManager.get().onLogin(profile)
                                    // This is checked after onLogin has received the profile.
                                    // First-time users get startRoute=new_avatar, and the third
                                    // argument finishes this screen like finish = true elsewhere.
                                    if (AccountManager.get().isFirstLogin()) {
                                        val extras = Bundle().apply {
                                            putString("startRoute", "new_avatar")
                                        }
                                        startActivity(AccountActivity::class.java, extras, true)
                                    } else {
                                        startActivity(MainActivity::class.java, finish = true)
                                    }
                                } else {
                                    // On a failed exchange a toast is shown and the app falls back
                                    // to the account screen.
                                    showToast(result.resultMessage)
                                    startActivity(AccountActivity::class.java, finish = true)
                                }
                                // This runs after startActivity on both the success and failure
                                // branches, so the indicator is cleared as the screen changes.
                                hideLoading()
                            }
                        }
                    } else {
                        startActivity(AccountActivity::class.java, finish = true)
                    }
                    // This is logged for every result code, after navigation has already been
                    // triggered.
                    L.i("SplashViewModel", "loginAuth: $code, $s, $s1")
                }
            }
        }
    }

    /**
     * Builds the extra views for the SDK auth page. Each view uses RelativeLayout params, so its
     * position is a dp margin from the page's top or bottom edge.
     */
    private fun configUI(context: Context) {
        val tv1 = TextView(context).apply {
            text = "其他方式登录"
        }
        val tvParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // 0xff2b50c8 exceeds Int.MAX_VALUE, so it is a Long literal. toInt keeps the low 32 bits,
        // which gives the ARGB int with alpha 0xff.
        tv1.setTextColor(0xff2b50c8.toInt())
        tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // This view sits 430dp from the top. It is the only bottom view given a click handler,
        // which sends the user to AccountActivity.
        tvParams.setMargins(0, 430.dp, 0, 0)
        tv1.layoutParams = tvParams

        val titleView = TextView(context)
        val textParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // The title's top margin is 110dp, and the subtitle below uses 164dp, placing the subtitle
        // 54dp lower.
        textParams.setMargins(60.dp, 110.dp, 0, 0)
        titleView.layoutParams = textParams
        titleView.setTextColor(0xff1a1a1a.toInt())
        titleView.textSize = 24f
        titleView.text = "欢迎你来到示例！"

        val titleView2 = TextView(context)
        val textParams2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        textParams2.addRule(RelativeLayout.CENTER_HORIZONTAL)
        textParams2.setMargins(60.dp, 164.dp, 0, 0)
        titleView2.layoutParams = textParams2
        titleView2.setTextColor(0xff1a1a1a.toInt())
        titleView2.textSize = 16f
        titleView2.text = "登录后更精彩，美好即将开始！"

        val tipsView1 = TextView(context)
        val tipParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        tipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // Both footer views align to the parent bottom. A 38dp margin here against 16dp for
        // tipsView2 stacks this line above that one.
        tipParams.setMargins(0, 0, 0, 38.dp)
        tipsView1.layoutParams = tipParams
        tipsView1.setTextColor(0xffa0a0a1.toInt())
        tipsView1.textSize = 12f
        tipsView1.text = "版权归示例所有 | 粤ICP备0000000000号-0"

        val tipsView2 = TextView(context)
        val tip2Params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tip2Params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        tip2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        tip2Params.setMargins(0, 0.dp, 0, 16.dp)
        tipsView2.layoutParams = tip2Params
        tipsView2.setTextColor(0xffa0a0a1.toInt())
        tipsView2.textSize = 12f
        tipsView2.text = "Copyright 2023 ExampleCo All Rights Reserved"

        // Offsets and sizes here are plain numbers handed to the builder, unlike the dp-converted
        // margins above. The privacy list is an empty ArrayList, so no app entries are added.
        val uiConfig = JVerifyUIConfig.Builder()
            .setStatusBarColorWithNav(true)
            .setNavColor(0xff2b50c8.toInt()) //导航栏颜色
            .setNavTextColor(0xffffffff.toInt()) //导航栏标题文字颜色
            .setLogoHidden(true)
            .setNavText("")
            .setNumberColor(0xff333333.toInt()) //号码文字色
            .setNumberSize(24)
            .setSloganOffsetY(230)
            .setSloganTextSize(12)
            .setSloganTextColor(0xff999999.toInt())
            .setLogBtnOffsetY(300)
            .setLogBtnHeight(48)
            .setAuthBGImgPath("login_bg")
            .setLogBtnImgPath("login_btn_bg")
            .setPrivacyTopOffsetY(425)
            .setPrivacyTextCenterGravity(true)
            .setPrivacyTextSize(12)
            .setPrivacyNameAndUrlBeanList(ArrayList())
            .setPrivacyStatusBarColorWithNav(true)
            .setAppPrivacyColor(0xff999999.toInt(), 0xff2b50c8.toInt())
            .setPrivacyNavColor(0xff2b50c8.toInt())
            .setPrivacyNavTitleTextColor(0xffffffff.toInt())
            .setPrivacyCheckboxSize(16) //勾选框大小
            .addBottomView(titleView, null)
            .addBottomView(titleView2, null)
            .addBottomView(tipsView1, null)
            .addBottomView(tipsView2, null)
            .addBottomView(tv1) { _, _ ->
                startActivity(AccountActivity::class.java, finish = true)
            }
            .build()
        // The SDK keeps this config for later auth pages. It is rebuilt with new views on every
        // loginAuth call that reaches the SDK branch.
        JVerificationInterface.setCustomUIWithConfig(uiConfig)
    }
}
