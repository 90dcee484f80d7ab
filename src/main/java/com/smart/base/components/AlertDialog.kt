/*
 * Shows a modal dialog whose content is drawn with Jetpack Compose and set up through a chained
 * Builder. The Builder collects the title, message, button texts, click listeners and cancel
 * flags, and build() hands the builder itself to a new dialog. The dialog applies the cancel flags
 * when it is constructed. In onCreate it hosts a ComposeView that renders CustomDialog inside
 * SmartPenTheme. CustomDialog reads the builder while composing and passes the dialog to each
 * button listener, so the caller decides whether a click closes it.
 */
package com.smart.base.components

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.theme.SmartPenTheme

/**
 * The cancel flags are copied into the dialog only here, at construction, so changing them on the
 * builder later has no effect. Texts and listeners are instead read from the same builder when the
 * content composes.
 */
class AlertDialog(val builder: Builder) : AppCompatDialog(builder.context) {
    init {
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.cancelableOutside)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removing the window's background drawable means the default dialog frame background is
        // not drawn around the white Compose card.
        window?.setBackgroundDrawable(null)
        window?.decorView?.fixTree(builder.context)

        // The ComposeView uses the builder's context, the same context the dialog was created
        // with.
        val view = ComposeView(builder.context)
        setContentView(view)

        // 加载 compose 界面
        view.setContent {
            SmartPenTheme {
                // Passing this dialog in lets each button listener act on it, for example by
                // dismissing it.
                CustomDialog(
                    alertDialog = this,
                    builder = builder
                )
            }
        }
    }

    /**
     * Each setter stores one value and returns the same builder so that calls can chain. No value
     * is checked, and a later call overwrites an earlier one.
     */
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

        /**
         * The plain string is wrapped so that both overloads store the same type.
         */
        fun setMessage(message: String): Builder {
            this.message = SpannableString(message)
            return this
        }

        fun setMessage(message: SpannableString): Builder {
            this.message = message
            return this
        }

        /**
         * The listener defaults to null; the button is still shown, but clicking it then does
         * nothing.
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
         * Each call creates a new dialog that holds a reference to this builder, so later edits to
         * texts or listeners reach any dialog that has not yet composed.
         */
        fun build(): AlertDialog {
            return AlertDialog(this)
        }
    }
}

@Composable
fun CustomDialog(alertDialog: AlertDialog, builder: AlertDialog.Builder) {
    // Weights of 15/70/15 give the card 70% of the row width; in a 360dp row, each spacer takes
    // 54dp and the card takes 252dp.
    Row(modifier = Modifier.fillMaxWidth()) {
        Spacer(modifier = Modifier.weight(15f))

        Column(
            modifier = Modifier
                .weight(70f)
                .background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            // A null title falls back to the placeholder text.
            Text(
                text = builder.title?:"标题",
                modifier = Modifier,
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 16.sp
            )

            Spacer(modifier = Modifier.height(12.dp))
            // toString() keeps only the characters, so spans on a SpannableString message are not
            // rendered here; a null message falls back to the placeholder.
            Text(
                text = builder.message?.toString()?:"内容",
                modifier = Modifier,
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp
            )

            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier) {
                // The negative button appears only when negativeText has been set.
                builder.negativeText?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .padding(12.dp)
                            .clickableX {
                                // Only the listener runs; nothing in this file dismisses the
                                // dialog, so the listener must close it if needed.
                                builder.negativeListener?.invoke(alertDialog)
                            },
                        color = SmartPenTheme.colors.fontMain,
                        fontSize = 14.sp
                    )
                }

                builder.positiveText?.let {
                    // The 60dp gap belongs to the positive button, so it is still present when
                    // there is no negative button.
                    Spacer(modifier = Modifier.width(60.dp))
                    Text(
                        text = it,
                        modifier = Modifier
                            .padding(12.dp)
                            .clickableX { builder.positiveListener?.invoke(alertDialog) },
                        color = SmartPenTheme.colors.fontLink,
                        fontSize = 14.sp
                    )
                }
            }
        }

        Spacer(modifier = Modifier.weight(15f))
    }
}
