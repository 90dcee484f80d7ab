/*
 * Hosts a web page screen: start() launches it with the url passed as an intent extra, and
 * onCreate attaches the view model to the activity before drawing the composed content. That
 * content collects the view model's command flow, so each new command value recomposes the Command
 * composable, and WebScreen is drawn from the same view model.
 */
package com.smart.smartpen.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.base.ui.setContent

class WebActivity : BaseActivity() {

    override val viewModel by viewModels<WebViewModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = this
        // Runs before setContent, so the attach happens ahead of the first composition.
        viewModel.attach(context)
        setContent {
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(SmartPenTheme.colors.primary)
            Command(viewModel.command.collectAsState().value)
            WebScreen(viewModel)
        }
    }



    companion object {
        private const val TAG = "WebActivity"
        fun start(context: Context, url: String) {
            val bundle = Bundle().apply {
                // The url travels under the key "url" in the intent extras.
                putString("url", url)
            }
            context.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtras(bundle)
            })
        }
    }

}
