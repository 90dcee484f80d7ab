/*
 * Shows the AI drawing screen: start copies the caller's bundle into the launch intent, and
 * onCreate attaches the activity to its view model before rendering AiDrawLoading with it.
 */
package com.smart.smartpen.ui.ai.draw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.setContent

/**
 * AI绘画窗口
 */
class AiDrawActivity: BaseActivity() {

    override val viewModel by viewModels<AiDrawViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the view model already holds this activity when AiDrawLoading
        // first renders.
        viewModel.attach(this)
        setContent {
            AiDrawLoading(viewModel)
        }
    }

    override fun fitSystemWindows() = true

    companion object {
        private const val TAG = "AiDrawActivity"

        fun start(context: Context, bundle: Bundle) {
            val starter = Intent(context, AiDrawActivity::class.java)
            // All bundle entries become intent extras.
            starter.putExtras(bundle)
            context.startActivity(starter)
        }
    }
}
