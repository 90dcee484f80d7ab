/*
 * Hosts a Compose screen driven by OrcViewModel. The model is attached to this activity before any
 * content is set, and the composable tree then renders the model's current command and OrcScreen.
 * start launches the activity from any given context.
 */
package com.smart.smartpen.ui.orc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.base.ui.setContent

class OrcActivity : BaseActivity() {

    override val viewModel by viewModels<OrcViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attach(this)
        setContent {
            // Collection pauses while the activity is below STARTED, so this state only updates
            // while the screen is visible.
            val command by viewModel.command.collectAsStateWithLifecycle()
            Command(command)
            OrcScreen(viewModel)
        }
    }

    override fun fitSystemWindows(): Boolean {
        return true
    }

    companion object {

        const val TAG = "OrcActivity"

        fun start(content: Context) {
            content.startActivity(Intent(content, OrcActivity::class.java))
        }
    }

}
