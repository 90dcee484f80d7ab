/*
 * Opens the search screen: start() launches this activity carrying a "type" extra, empty by
 * default, and onCreate attaches the activity-scoped SearchViewModel before composing SearchScreen
 * under a status bar tinted with the theme's primary color.
 */
package com.smart.smartpen.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.setContent

class SearchActivity : BaseActivity() {

    companion object {

        private const val TAG = "SearchActivity"

        fun start(context: Context, type: String = "") {
            context.startActivity(Intent(context, SearchActivity::class.java).apply {
                putExtra("type", type)
            })
        }

    }

    override val viewModel: SearchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the view model is bound to this activity before SearchScreen
        // first composes.
        viewModel.attach(this)
        setContent {
            rememberSystemUiController().setStatusBarColor(SmartPenTheme.colors.primary)
            SearchScreen(viewModel)
        }
    }
}
