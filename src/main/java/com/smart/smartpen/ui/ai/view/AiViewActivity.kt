/*
 * Shows the AI image detail screen. onCreate hands the activity to its view model and then renders
 * AiDetailScreen, and start opens the screen with a caller-built Bundle.
 */
package com.smart.smartpen.ui.ai.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.setContent

class AiViewActivity : BaseActivity() {

    override val viewModel: AiViewViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching before setContent means the activity is already linked when the screen first
        // composes.
        viewModel.attach(this)
        setContent {
            AiDetailScreen(viewModel)
        }
    }

    override fun fitSystemWindows(): Boolean = true

    companion object {
        private const val TAG = "AiViewActivity"

        fun start(
            context: Context,
            bundle: Bundle
        ) {
            // The bundle's extras become the view model's SavedStateHandle values under the keys
            // createPic, pic, content, stamp and create.
            context.startActivity(Intent(context, AiViewActivity::class.java).apply {
                putExtras(bundle)
            })
        }
    }
}
