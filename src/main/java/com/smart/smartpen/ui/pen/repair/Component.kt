/*
 * Shows a text field whose hint text sits on top of it while the value passed in is empty; the
 * caller holds the text and gets each edit through the callback.
 */
package com.smart.smartpen.ui.pen.repair

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.theme.SmartPenTheme

@Composable
fun FieldItem(value:String = "",onValueChange: (String) -> Unit = {},hint:String = "快递公司名称") {
    Box(modifier = Modifier,
        contentAlignment = Alignment.TopStart){
        val textStyle = TextStyle.Default.copy(color = SmartPenTheme.colors.fontTitle, fontSize = 14.sp)
        // The field shows only the value it is given, so what is typed stays on screen only if the
        // caller passes the new text back.
        BasicTextField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            value = value,
            onValueChange = { onValueChange(it) },
            textStyle = textStyle,
        )
        // The hint is drawn after the field, so it lies on top in the Box. Its padding and font
        // size match the field's, so it sits where typed text would start.
        if (value.isEmpty()){
            Text(
                modifier = Modifier
                    .padding(18.dp),
                text = hint,
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 14.sp,
            )
        }
    }
}
