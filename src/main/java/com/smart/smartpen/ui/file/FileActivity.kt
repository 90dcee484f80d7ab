/*
 * Hosts the file screens: it creates a FileViewModel, tints the status bar with the theme's
 * primary color and hands the view model to FileNavGraph, which opens at the list route.
 */
package com.smart.smartpen.ui.file

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels

import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.setContent

class FileActivity : BaseActivity() {

    /**
     * Scoped to this activity, so the list screen and the command collector share one instance.
     */
    override val viewModel: FileViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = SmartPenTheme.colors.primary
            )
            FileNavGraph(viewModel = viewModel)
        }
    }

    companion object {
        /**
         * Sends no extras, so callers cannot choose the starting screen.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, FileActivity::class.java))
        }
    }
}
