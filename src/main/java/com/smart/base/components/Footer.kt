package com.smart.base.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.R
import com.smart.base.theme.SmartPenTheme

@Composable
fun Footer(modifier: Modifier = Modifier, color: Color = SmartPenTheme.colors.fontDesc, showAgent: Boolean = false) {

    // The 16 dp bottom padding is chained after the caller's modifier, so it sits inside any
    // padding the caller adds; BottomCenter only pushes the text down when the caller gives this
    // box extra height.
    Box(
        modifier = modifier
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = 16.dp
            )
            .fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The colour defaults to the theme's fontDesc colour, so the text follows the active
            // theme unless a caller passes another.
            Text(
                text = stringResource(R.string.copyright),
                color = color,
                fontSize = 12.sp
            )
        }

    }

}



@Composable
@ThemeModePreview
fun FooterPreview() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
       // The preview box aligns TopStart and Footer only fills the width, so the footer shows at
       // the top of the preview.
       Footer()
    }
}
