package com.smart.base.components

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.ui.platform.ComposeView
import com.smart.base.theme.SmartPenTheme

class AlertDialog(val builder: Builder) : AppCompatDialog(builder.context) {
    init {
        // The two cancel flags are copied once here, so changing them on the builder after build()
        // has no effect on this dialog.
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.cancelableOutside)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the window's default background so only the Compose content is drawn.
        window?.setBackgroundDrawable(null)
        window?.decorView?.fixTree(builder.context)

        val view = ComposeView(builder.context)
        setContentView(view)

        // 加载 compose 界面
        view.setContent {
            SmartPenTheme {
                // The builder itself is passed rather than a copy, so its other fields are read
                // when the content is composed.
                CustomDialog(
                    dialog = this,
                    builder = builder
                )
            }
        }
    }

    class Builder(val context: Context) {
        var title: String? = null
        var message: SpannableString? = null

        var positiveText: String? = null
        var negativeText: String? = null
        var positiveListener: ((dialog: AlertDialog) -> Unit)? = null
        var negativeListener: ((dialog: AlertDialog) -> Unit)? = null
        var cancelable = true
        var cancelableOutside = true
        var inputHint: String? = null
        var showInput: Boolean = false
        var inputType: Int = InputType.TYPE_CLASS_TEXT

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            // Plain text is wrapped so message is always a SpannableString.
            this.message = SpannableString(message)
            return this
        }

        fun setMessage(message: SpannableString): Builder {
            this.message = message
            return this
        }

        /**
         * Calling again replaces both the text and the listener; omitting the listener clears it
         * to null.
         */
        fun setPositiveButton(text: String, listener: ((dialog: AlertDialog) -> Unit)? = null): Builder {
            this.positiveText = text
            this.positiveListener = listener
            return this
        }

        fun setNegativeButton(text: String, listener: ((dialog: AlertDialog) -> Unit)? = null): Builder {
            this.negativeText = text
            this.negativeListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setCancelableOutside(cancelable: Boolean): Builder {
            this.cancelableOutside = cancelable
            return this
        }

        fun setInputHint(hint: String): Builder {
            this.inputHint = hint
            return this
        }

        fun setShowInput(showInput: Boolean): Builder {
            this.showInput = showInput
            return this
        }

        fun setInputType(inputType: Int): Builder {
            this.inputType = inputType
            return this
        }

        /**
         * Each call makes a new dialog that shares this same builder.
         */
        fun build(): AlertDialog {
            return AlertDialog(this)
        }
    }
}
