/*
 * Shows the AI audio screen: the activity binds its view model to itself, then gives that same
 * view model to the AiAudioScreen composable as its content.
 */
package com.smart.smartpen.ui.ai.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.setContent

class AiAudioActivity : BaseActivity() {
    /**
     * viewModels keeps this instance across configuration changes; BaseActivity and the screen
     * share it.
     */
    override val viewModel by viewModels<AiAudioViewModel>()

    override fun fitSystemWindows(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // attach is called before setContent, so the view model already has this activity when the
        // screen is first composed.
        viewModel.attach(this)

        setContent {
            AiAudioScreen(viewModel)
        }
    }

    companion object {
        const val TAG = "AiAudioActivity"

        fun start(context: Context) {
            context.startActivity(Intent(context, AiAudioActivity::class.java))
        }
    }
}
