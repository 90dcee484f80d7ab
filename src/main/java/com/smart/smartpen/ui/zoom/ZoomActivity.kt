/*
 * Shows one image full screen. The static start method puts the url into the launch intent's
 * extras under "url". onCreate sets the window flags before the base onCreate runs. It then
 * attaches the activity to its view model and sets Compose content that renders the view model's
 * current command and the zoom screen.
 */
package com.smart.smartpen.ui.zoom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.base.ui.setContent

class ZoomActivity : BaseActivity() {

    companion object {
        private const val TAG = "ZoomActivity"
        /**
         * The "url" key must match the key ZoomViewModel reads from its SavedStateHandle, which
         * viewModels fills from the intent extras.
         */
        fun start(context: Context, url: String) {
            val bundle = Bundle()
            bundle.putString("url", url)
            val intent = Intent(context, ZoomActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override val viewModel by viewModels<ZoomViewModel>()

    /**
     * The title feature is requested before super.onCreate and setContent, because
     * requestWindowFeature must run before any content is added to the window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //隐藏状态栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        viewModel.attach(this)

        setContent {
            rememberSystemUiController().setStatusBarColor(SmartPenTheme.colors.primary)
            val command = viewModel.command.collectAsState()
            Command(command.value)
            ZoomScreen(viewModel)
        }
    }
}
