package com.smart.base.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.smart.base.theme.SmartPenTheme

/**
 * 通用的
 */
@Composable
fun NormalDialog(
    title: String = "Title",
    content: String = "Content",
    confirmText: String = "Confirm",
    dismissText: String = "Dismiss",
    confirmColor: Color = SmartPenTheme.colors.fontLink,
    dismiss: () -> Unit = {},
    confirm: () -> Unit = {},
) {

    val shape = RoundedCornerShape(12.dp)

    // Confirm does not close the dialog, and dismiss is shared by the button and by outside or
    // back dismissal.
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(onClick = confirm) {
                Text(
                    text = confirmText, color = confirmColor
                )
            }
        },
        dismissButton = {
            TextButton(onClick = dismiss) {
                Text(
                    text = dismissText, color = SmartPenTheme.colors.fontLink
                )
            }
        },
        title = {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = title,
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
            )
        },
        text = {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                text = content,
                color = SmartPenTheme.colors.fontMain,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                lineHeight = 26.sp,
            )
        },
        shape = shape,
    )
}

/**
 * 带输入框的
 */
@Composable
fun CustomDialog(
    title: String = "Title",
    value: String = "",
    onValueChange: (String) -> Unit = {},
    confirmText: String = "Confirm",
    dismissText: String = "Dismiss",
    confirmColor: Color = SmartPenTheme.colors.fontLink,
    dismiss: () -> Unit = {},
    confirm: () -> Unit = {},
) {

    // The requester is remembered so the instance attached to the text field is the one asked for
    // focus.
    val focusRequester = remember {
        FocusRequester()
    }

    // The field's state is created once, from the first value passed in, because remember has no
    // key. Later changes to value do not reach the field, while typing does reach the caller
    // through onValueChange. The cursor starts after the last character, so "abc" puts it at index
    // 3.
    val modifierText = remember {
        mutableStateOf(
            TextFieldValue(value, TextRange(value.length))
        )
    }

    val shape = RoundedCornerShape(12.dp)

    // Back press, outside taps and the dismiss button all call the same dismiss callback. Confirm
    // never closes the dialog itself, so the caller must hide it from confirm.
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(onClick = confirm) {
                Text(
                    text = confirmText, color = confirmColor
                )
            }
        },
        dismissButton = {
            TextButton(onClick = dismiss) {
                Text(
                    text = dismissText, color = SmartPenTheme.colors.fontLink
                )
            }
        },
        title = {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                text = title,
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
        },
        text = {
            BasicTextField(
                value = modifierText.value,
                onValueChange = {
                    modifierText.value = it
                    onValueChange(it.text)
                },
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .border(
                        1.dp,
                        SmartPenTheme.colors.divider,
                        RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 6.dp, vertical = 8.dp),
                textStyle = TextStyle.Default.copy(
                    color = SmartPenTheme.colors.fontMain,
                    fontSize = 14.sp
                ),
                singleLine = true
            )
            // Runs in the dialog window's composition, once the field is there: the window is attached
            // after the caller's effects run, so a request from the caller would find no field.
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
            }
        },
        shape = shape,
    )
}

/**
 * 带两个输入框的
 */
@Composable
fun Custom2Dialog(
    title: String = "Title",
    value1: String = "",
    value2: String = "",
    onValue1Change: (String) -> Unit = {},
    onValue2Change: (String) -> Unit = {},
    confirmText: String = "Confirm",
    dismissText: String = "Dismiss",
    confirmColor: Color = SmartPenTheme.colors.fontLink,
    dismiss: () -> Unit = {},
    confirm: () -> Unit = {},
) {

    val focusRequester = remember {
        FocusRequester()
    }

    // Runs once when the dialog enters composition and asks the shared requester for focus.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // Each field keeps its own remembered state, seeded once from value1 or value2 with the cursor
    // at the end. Later changes to these parameters are not picked up.
    val modifierText1 = remember {
        mutableStateOf(
            TextFieldValue(value1, TextRange(value1.length))
        )
    }

    val modifierText2 = remember {
        mutableStateOf(
            TextFieldValue(value2, TextRange(value2.length))
        )
    }

    val shape = RoundedCornerShape(12.dp)

    // As in CustomDialog, confirm and dismiss leave closing the dialog to the caller.
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(onClick = confirm) {
                Text(
                    text = confirmText, color = confirmColor
                )
            }
        },
        dismissButton = {
            TextButton(onClick = dismiss) {
                Text(
                    text = dismissText, color = SmartPenTheme.colors.fontLink
                )
            }
        },
        title = {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                text = title,
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
        },
        text = {
            Column {
                BasicTextField(
                    value = modifierText1.value,
                    onValueChange = {
                        modifierText1.value = it
                        onValue1Change(it.text)
                    },
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .border(
                            1.dp,
                            SmartPenTheme.colors.divider,
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 6.dp, vertical = 8.dp),
                    textStyle = TextStyle.Default.copy(
                        color = SmartPenTheme.colors.fontMain,
                        fontSize = 14.sp
                    ),
                    singleLine = true
                )
                Spacer(Modifier.height(5.dp))
                BasicTextField(
                    value = modifierText2.value,
                    onValueChange = {
                        modifierText2.value = it
                        onValue2Change(it.text)
                    },
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .border(
                            1.dp,
                            SmartPenTheme.colors.divider,
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 6.dp, vertical = 8.dp),
                    textStyle = TextStyle.Default.copy(
                        color = SmartPenTheme.colors.fontMain,
                        fontSize = 14.sp
                    ),
                    singleLine = true
                )
            }
        },
        shape = shape,
    )
}

/**
 * 选择性别
 */
@Composable
fun GanderDialog(
    title: String = "\u8bf7\u9009\u62e9\u6027\u522b",
    dismiss: () -> Unit = {},
    onSelected: (String) -> Unit = {},
) {

    val shape = RoundedCornerShape(12.dp)
    // Default dialog properties are passed explicitly.
    val properties = DialogProperties()

    // Neither choice closes the dialog, so onSelected is expected to hide it. Back press and
    // outside taps go to dismiss.
    AlertDialog(
        onDismissRequest = dismiss,
        buttons = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                TextButton(
                    modifier = Modifier
                        .fillMaxWidth(),
                    onClick = {
                        GanderDialogMaleSelect(onSelected)()
                    }) {
                    Text(
                        text = "男",
                        color = SmartPenTheme.colors.fontLink
                    )
                }
                TextButton(
                    modifier = Modifier
                        .fillMaxWidth(),
                    onClick = {
                        GanderDialogFemaleSelect(onSelected)()
                    }) {
                    Text(
                        text = "女",
                        color = SmartPenTheme.colors.fontLink
                    )
                }
            }
        },
        title = {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                text = title,
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
        },
        shape = shape,
        properties = properties
    )
}

/**
 * Previews render with all defaults, so text fields start empty and callbacks do nothing.
 */
@Preview
@Composable
fun SDialogPreview() {
    NormalDialog()
}

@Preview
@Composable
fun CustomDialogPreview() {
    CustomDialog()
}

@Preview
@Composable
fun Custom2DialogPreview() {
    Custom2Dialog()
}

@Preview
@Composable
fun GanderDialogPreview() {
    GanderDialog()
}
