/*
 * Builds a bottom-panel eraser-size picker in Compose, made of a close-icon row, a row of five
 * round size dots and a hint line. Each dot sends a fixed index from 0 to 4 to
 * viewModel.updateEraserWidth. The highlight is read back from viewModel.eraserWidth: the dot
 * whose index matches is painted in the theme's secondPrimary colour and the rest in a fixed dark
 * grey. The composable keeps no state of its own, so the selection shown is whatever the view
 * model holds when it is composed.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.draw.DrawViewModel

/**
 * close defaults to an empty lambda, so tapping the close icon does nothing unless the caller
 * passes a handler.
 */
@Composable
fun Eraser(viewModel: DrawViewModel, close: () -> Unit = {}) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 20dp gaps above and below the close row separate it from the panel's top edge and
        // from the size dots.
        Spacer(Modifier.height(20.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted spacer takes up the row's free width, which pushes the 24dp close icon
            // to the end of the row.
            Spacer(Modifier.weight(1f))
            Image(
                painter = painterResource(id = R.drawable.actionsheet_close),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clickable {
                        // Only the close callback runs here; the eraser width is not reset or
                        // saved when the panel is dismissed.
                        close()
                    }
            )
        }
        Spacer(Modifier.height(20.dp))
        // Dot diameters grow by 5dp per index, from 10dp for 0 up to 30dp for 4. For example, if
        // eraserWidth is 2, only the third, 20dp dot takes the secondPrimary colour. Any value
        // outside 0 to 4 leaves every dot grey.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 细
            Box(
                Modifier
                    .clickableX { viewModel.updateEraserWidth(0) }
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(
                        if (viewModel.eraserWidth == 0) SmartPenTheme.colors.secondPrimary else Color(
                            0xFF36394B
                        )
                    )
            )

            // Fixed 25dp gaps keep the dots evenly spaced whatever their size, so the row's width
            // is the sum of the five diameters plus four gaps.
            Spacer(Modifier.width(25.dp))

            // 中
            Box(
                Modifier
                    .clickableX { viewModel.updateEraserWidth(1) }
                    .size(15.dp)
                    .clip(CircleShape)
                    .background(
                        if (viewModel.eraserWidth == 1) SmartPenTheme.colors.secondPrimary else Color(
                            0xFF36394B
                        )
                    )
            )

            Spacer(Modifier.width(25.dp))

            // 粗
            Box(
                Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(
                        if (viewModel.eraserWidth == 2) SmartPenTheme.colors.secondPrimary else Color(
                            0xFF36394B
                        )
                    )
                    .clickableX { viewModel.updateEraserWidth(2) }
            )

            Spacer(Modifier.width(25.dp))

            // 特粗
            Box(
                Modifier
                    .clickableX { viewModel.updateEraserWidth(3) }
                    .size(25.dp)
                    .clip(CircleShape)
                    .background(
                        if (viewModel.eraserWidth == 3) SmartPenTheme.colors.secondPrimary else Color(
                            0xFF36394B
                        )
                    )
            )

            // The dot after this gap sends index 4, the largest size at 30dp.
            Spacer(Modifier.width(25.dp))

            // 特粗
            Box(
                Modifier
                    .clickableX { viewModel.updateEraserWidth(4) }
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(
                        if (viewModel.eraserWidth == 4) SmartPenTheme.colors.secondPrimary else Color(
                            0xFF36394B
                        )
                    )
            )
        }
        // 26dp of space separates the dots from the hint text below.
        Spacer(Modifier.height(26.dp))
        // The hint is drawn at 12sp in the theme's fontDesc colour and does not depend on the
        // selected size.
        Text(
            text = "涂抹画布中的不想要的部分",
            color = SmartPenTheme.colors.fontDesc,
            fontSize = 12.sp
        )
    }
}

/**
 * The preview composes only an empty themed column with the same padding; Eraser itself is not
 * called, so no controls appear.
 */
@Preview()
@Composable
fun EraserPreview() {
    SmartPenTheme(false) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, bottom = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
        }
    }
}
