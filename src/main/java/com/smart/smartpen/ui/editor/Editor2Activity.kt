/*
 * Hosts the rich editor. The activity gets a RichEditorViewModel, attaches itself to it, and sets
 * Compose content. That content tints the status bar with the theme's primary colour, renders the
 * view model's current command, and shows Editor2Screen. Callers launch it through start.
 */
package com.smart.smartpen.ui.editor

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
import com.smart.smartpen.ui.richeditor.RichEditorViewModel

class Editor2Activity : BaseActivity() {

    override val viewModel: RichEditorViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // attach runs before setContent, so the view model holds this activity before the first
        // composition reads it.
        viewModel.attach(this)

        setContent {
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = SmartPenTheme.colors.primary
            )
            // Command recomposes whenever the command state changes.
            Command(e = viewModel.command.collectAsState().value)
            Editor2Screen(viewModel)
        }
    }


    companion object {
        /**
         * The bundle becomes the intent extras; the default empty one adds none.
         */
        fun start(context: Context, bundle: Bundle = Bundle()) {
            val intent = Intent(context, Editor2Activity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
