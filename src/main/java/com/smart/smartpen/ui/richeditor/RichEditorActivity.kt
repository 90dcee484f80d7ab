/*
 * Hosts the rich editor screen and turns back presses into a confirm-exit dialog whose state lives
 * in RichEditorViewModel. onCreate attaches the activity to the view model and then composes four
 * things: the status bar color, the current command, the editor screen and, while backDialog is
 * true, a dialog. That dialog's confirm calls back() and its dismiss calls hideDialog().
 */
package com.smart.smartpen.ui.richeditor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.components.NormalDialog
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.base.ui.setContent

class RichEditorActivity : BaseActivity() {
    override val viewModel: RichEditorViewModel by viewModels()
    /**
     * Skips the superclass call, so a back press only raises the view model's dialog flag and
     * never closes the activity by itself.
     */
    override fun onBackPressed() {
        viewModel.showDialog()
    }

    companion object{
        /**
         * Copies the given extras onto the launch intent; the default empty bundle adds none.
         */
        fun start(context: Context,bundle: Bundle=Bundle()){
            val intent = Intent(context,RichEditorActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
        const val TAG = "RichEditorActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attach(this)
        setContent {
            rememberSystemUiController().setStatusBarColor(
                color = SmartPenTheme.colors.primary
            )
            val command = viewModel.command.collectAsState()
            Command(e = command.value)
            RichEditorScreen(viewModel)
            if (viewModel.backDialog.collectAsStateWithLifecycle().value) {
                NormalDialog(
                    "提示",
                    "确定要退出当前页面吗?，退出将丢失未保存的内容",
                    "确定",
                    "取消",
                    SmartPenTheme.colors.error,
                    dismiss = {
                        viewModel.hideDialog()
                    },
                    confirm = {
                        viewModel.back()
                    }
                )
            }
        }
    }
}
