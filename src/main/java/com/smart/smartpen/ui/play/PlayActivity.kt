/*
 * Hosts the play screen. The activity gets its PlayViewModel and attaches itself to it. It then
 * sets Compose content that tints the status bar with the theme's primary color, runs the view
 * model's current command and draws PlayScreen.
 */
package com.smart.smartpen.ui.play

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.base.ui.setContent

class PlayActivity : BaseActivity() {
    override val viewModel: PlayViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching comes before setContent, so the view model already holds this activity when
        // the content is set.
        viewModel.attach(this)
        setContent {
            rememberSystemUiController().setStatusBarColor(SmartPenTheme.colors.primary)
            // collectAsState makes this call recompose whenever the view model emits a new command
            // value.
            Command(viewModel.command.collectAsState().value)
            PlayScreen(viewModel = viewModel)
        }
    }
}
