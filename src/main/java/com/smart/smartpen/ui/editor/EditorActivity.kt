/*
 * Hosts a rich-text editor screen that combines an inflated view binding with four Compose
 * regions: title bar, middle area, bottom bar and a recording-conversion loading animation. Every
 * region reads state from one RichEditorViewModel, which is attached to the activity and the
 * editor view before any Compose content is set. Each time the view model emits rich text, it is
 * turned into HTML and loaded into the editor. Back presses go to the view model's save, so
 * leaving the screen depends on what the view model does next.
 */
package com.smart.smartpen.ui.editor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.asLiveData
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentCenter
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentLeft
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentRight
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Bold
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_FontColor
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_FontSize
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Italic
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.smart.base.components.NormalDialog
import com.smart.base.theme.SmartPenTheme
import com.smart.base.ui.BaseActivity
import com.smart.base.ui.Command
import com.smart.smartpen.databinding.EditorActivityBinding
import com.smart.smartpen.ui.richeditor.RichEditorViewModel
import com.smart.smartpen.ui.richeditor.components.RecAnimation
import com.smart.smartpen.ui.richeditor.encoding.html.Transformer

class EditorActivity : BaseActivity() {
    private var _binding: EditorActivityBinding? = null
    /**
     * Throws if read before onCreate inflates the binding, and it is never set back to null.
     */
    private val binding get() = _binding!!
    override val viewModel: RichEditorViewModel by viewModels()
    /**
     * Replaced each time the title bar's callback runs, so hideShare can only dismiss the most
     * recent dialog.
     */
    var bottomDialogRemind: BottomDialogRemind? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = EditorActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Needs the inflated binding, so it must run after inflation.
        initEditorToolbar()
        // Both attach calls happen before any setContent block starts collecting the view model's
        // flows.
        viewModel.attach(this)
        viewModel.attachAREditText(binding.areEditor)

        binding.title.setContent {
            SmartPenTheme {
                TopScreen(viewModel) {
                    bottomDialogRemind = BottomDialogRemind(this)
                    bottomDialogRemind?.show()
                }
            }
        }

        binding.top.setContent {
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(SmartPenTheme.colors.primary)
            SmartPenTheme {
                Middle(viewModel = viewModel)
                Command(e = viewModel.command.collectAsState().value)
                // The exit dialog shows only while backDialog is true; dismissing it calls
                // hideDialog and confirming it calls back.
                if (viewModel.backDialog.collectAsStateWithLifecycle().value)
                    NormalDialog(
                        title = "提示",
                        content = "确定要退出当前页面吗?，退出将丢失未保存的内容",
                        confirmText = "确定",
                        dismissText = "取消",
                        confirmColor = SmartPenTheme.colors.error,
                        dismiss = { viewModel.hideDialog() },
                        confirm = { viewModel.back() }
                    )
            }
        }

        binding.bottom.setContent {
            SmartPenTheme { BottomScreen(viewModel = viewModel) }
        }

        binding.loading.setContent {
            //录音转换中
            SmartPenTheme {
                if (viewModel.showRecLoading.collectAsStateWithLifecycle().value) {
                    RecAnimation()
                }
            }
        }

        // 生成Html渲染的HTML格式文本
        viewModel.richText.asLiveData().observe(this) {
            // Each emission replaces the whole editor content with freshly transformed HTML. The
            // activity is the lifecycle owner, so updates arrive only while it is started.
            val html = Transformer.transform(it)
            binding.areEditor.fromHtml(html)
        }

        binding.areEditor.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.areToolbar.visibility = View.VISIBLE
            } else {
                binding.areToolbar.visibility = View.GONE
            }
        }

    }

    fun hideShare() {
        // Does nothing if the title bar has not created a dialog yet.
        bottomDialogRemind?.dismiss()
    }

    private fun initEditorToolbar() {

        // rich-editor 工具栏
        binding.areToolbar.addToolbarItem(ARE_ToolItem_Bold())
        binding.areToolbar.addToolbarItem(ARE_ToolItem_Italic())
        binding.areToolbar.addToolbarItem(ARE_ToolItem_FontColor())
        binding.areToolbar.addToolbarItem(ARE_ToolItem_FontSize())
        binding.areToolbar.addToolbarItem(ARE_ToolItem_AlignmentLeft())
        binding.areToolbar.addToolbarItem(ARE_ToolItem_AlignmentCenter())
        binding.areToolbar.addToolbarItem(ARE_ToolItem_AlignmentRight())

        // 添加工具条.
        binding.areEditor.setToolbar(binding.areToolbar)
    }

    override fun onBackPressed() {
        // The default handling is not called, so a back press only asks the view model to save.
        viewModel.save()
    }

    companion object {
        fun start(context: Context, bundle: Bundle = Bundle()){
            val intent = Intent(context, EditorActivity::class.java)
            // The bundle's entries are copied into the intent extras; the default empty bundle
            // adds none.
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
