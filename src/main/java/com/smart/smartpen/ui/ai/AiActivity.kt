/*
 * Hosts the AI screen. start() launches this activity with the caller's bundle copied in as intent
 * extras. onCreate attaches the view model before composing, then draws the view model's current
 * command together with AiScreen.
 */
package com.smart.smartpen.ui.ai

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.base.ui.setContent

class AiActivity : BaseActivity() {

    companion object {
        const val TAG = "AiActivity"

        fun start(context: Context, bundle: Bundle) {
            context.startActivity(Intent(context, AiActivity::class.java).apply {
                putExtras(bundle)
            })
        }
    }

    override val viewModel: AiViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // attach runs before setContent, so it has happened before the first composition collects
        // command.
        viewModel.attach(this)
        setContent {
            // Collection pauses while the activity is below STARTED, and each new command value
            // recomposes Command.
            val command by viewModel.command.collectAsStateWithLifecycle()
            Command(command)
            AiScreen(viewModel)
        }
    }


    override fun fitSystemWindows(): Boolean = true

}
