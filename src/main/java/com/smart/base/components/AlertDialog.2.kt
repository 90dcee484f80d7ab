package com.smart.base.components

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.theme.SmartPenTheme

@Composable
fun CustomDialog(alertDialog: AlertDialog, builder: AlertDialog.Builder) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // The 15/70/15 weights give the dialog body 70% of the row width, centred with 15% empty
        // on each side.
        Spacer(modifier = Modifier.weight(15f))

        Column(
            modifier = Modifier
                .weight(70f)
                .background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = builder.title?:"标题",
                modifier = Modifier,
                color = SmartPenTheme.colors.fontTitle,
                fontSize = 16.sp
            )

            Spacer(modifier = Modifier.height(12.dp))
            // A missing message falls back to placeholder text rather than leaving an empty line.
            Text(
                text = builder.message?.toString()?:"内容",
                modifier = Modifier,
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp
            )

            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier) {
                // When negativeText is null the negative button is left out entirely, even if a
                // negative listener is set.
                builder.negativeText?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .padding(12.dp)
                            .clickableX {
                                // The listener receives the dialog itself. Nothing here closes it
                                // after a click.
                                builder.negativeListener?.invoke(alertDialog)
                            },
                        color = SmartPenTheme.colors.fontMain,
                        fontSize = 14.sp
                    )
                }

                // This spacer belongs to the positive button, so a dialog with only a positive
                // button still starts with a 60dp gap.
                builder.positiveText?.let {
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
