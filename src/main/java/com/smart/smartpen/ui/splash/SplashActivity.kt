/*
 * Shows the splash screen with Compose. The activity attaches itself to its SplashViewModel, draws
 * the view model's current command and the SplashScreen composable, then calls preLogin. Back
 * presses send the task to the background, and open the launcher if that fails.
 */
package com.smart.smartpen.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.github.gzuliyujiang.wheelpicker.AddressPicker
import com.smart.base.log.L
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.base.ui.setContent

class SplashActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SplashActivity::class.java))
        }

        private const val TAG = "SplashActivity"
    }

    /**
     * The viewModels delegate creates the view model lazily on first access and scopes it to this
     * activity.
     */
    override val viewModel: SplashViewModel by viewModels<SplashViewModel>()

    override fun fitSystemWindows() = true

    /**
     * Compose state: assigning a new value recomposes the SplashScreen that reads it in
     * setContent.
     */
    var image by mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Attach runs first, before the content reads the view model and before preLogin starts.
        viewModel.attach(this)

        setContent {

            // collectAsState recomposes Command each time the view model's command flow emits.
            Command(viewModel.command.collectAsState().value)

            SplashScreen(viewModel, image) {
            }
        }

        viewModel.preLogin(this)
    }

    private fun showAddressPicker() {
        val picker = AddressPicker(this)
        picker.setAddressMode(1)
        picker.setOnAddressPickedListener { province, city, county ->
            L.i(TAG, "onAddressPicked: $province, $city, $county")
        }
        picker.show()
    }

    /**
     * 按下返回键时将任务移到后台而不是关闭页面；失败时跳转到桌面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            var home_page = false
            try {
                // Passing false means moveTaskToBack only moves the task when this activity is its
                // root; otherwise it returns false and the launcher is opened below.
                home_page = moveTaskToBack(home_page)
            } catch (exp: Exception) {
                val home_page_intent = Intent(Intent.ACTION_MAIN)
                home_page_intent.addCategory(Intent.CATEGORY_HOME)
                home_page_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(home_page_intent)
                // Set to true so the second launcher attempt is skipped.
                home_page = true
            }
            if(home_page == false){
                try{
                    var home_page_intent: Intent? = Intent(Intent.ACTION_MAIN)
                    home_page_intent?.addCategory(Intent.CATEGORY_HOME)
                    home_page_intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(home_page_intent)
                }
                catch(exp: Exception){
                }
            }
            // Returning true consumes the back key, so it never finishes this activity.
            return true
        }
        // Keys other than back reach the default key handling.
        return super.onKeyDown(keyCode, event)
    }

}
