/*
 * Shows a static eraser panel: a row of five dark circles that grow from 10dp to 30dp in 5dp
 * steps, then one hint line in the theme's description colour. Eraser takes no parameters, holds
 * no state and handles no clicks, so the circle sizes are for display only. EraserPreview wraps it
 * in SmartPenTheme so the text colour can be read.
 */
package com.smart.smartpen.ui.view.draw

import androidx.compose.foundation.background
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.theme.SmartPenTheme

@Composable
fun Eraser() {
    // The column fills the width and is inset 20dp on each side and 40dp top and bottom, with the
    // circle row and the text centred inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Each size and padding pair adds up to 40dp: 10+30, 15+25, 20+20, 25+15 and 30+10.
            // Padding comes after size, clip and background, so the circle drawn keeps the size
            // value, here 10dp. The padding only insets the Box's empty content.
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF36394B))
                    .padding(30.dp)
            )
            // Every gap is 25dp while the diameters grow, so the row is (10+15+20+25+30) + 4×25 =
            // 200dp wide.
            Spacer(modifier = Modifier.width(25.dp))
            Box(
                modifier = Modifier
                    .size(15.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF36394B))
                    .padding(25.dp)
            )
            Spacer(modifier = Modifier.width(25.dp))
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF36394B))
                    .padding(20.dp)
            )
            Spacer(modifier = Modifier.width(25.dp))
            Box(
                modifier = Modifier
                    .size(25.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF36394B))
                    .padding(15.dp)
            )
            Spacer(modifier = Modifier.width(25.dp))
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF36394B))
                    .padding(10.dp)
            )
        }
        // Puts 26dp between the circle row and the hint.
        Spacer(modifier = Modifier.height(26.dp))
        // The text colour is read from the current SmartPenTheme colours, while the circles use a
        // fixed colour value.
        Text(
            text = "涂抹画布中的不想要的部分",
            color = SmartPenTheme.colors.fontDesc,
            fontSize = 12.sp,
        )
    }
}


@Preview
@Composable
fun EraserPreview() {
    // SmartPenTheme supplies the theme colours that Eraser reads for its hint text.
    SmartPenTheme {
        Eraser()
    }
}
