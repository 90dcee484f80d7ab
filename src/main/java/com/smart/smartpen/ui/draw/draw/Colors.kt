/*
 * Draws a tappable circular colour swatch and defines a fixed list of paint colours. ColorItem
 * fills the width and passes its own colour to onClick when tapped. It shows a ring only when
 * selectedColor equals that colour. The caller owns the selection and must pass the chosen colour
 * back for the ring to move.
 */
package com.smart.smartpen.ui.draw.draw

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme

@Composable
fun ColorItem(selectedColor: Color, color: Color, onClick: (Color) -> Unit) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .clickableX {
            onClick.invoke(color)
        }
        , contentAlignment = Alignment.Center) {
        // Colours are compared by value, so any swatch matching selectedColor gets the theme's
        // secondPrimary ring.
        val border = if (selectedColor == color) SmartPenTheme.colors.secondPrimary else Color.Transparent
        // An unselected white swatch gets a grey ring so it stays visible
        val mBorder = if (color == Color.White && border == Color.Transparent) Color(0xff999999) else border
        // A 34dp ring around a 28dp circle leaves 3dp per side: 2dp of border and a 1dp gap.
        Box(modifier = Modifier
            .size(34.dp)
            .border(2.dp, mBorder, CircleShape), contentAlignment = Alignment.Center) {
            Box(modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .background(color)
            )
        }
    }
}

/**
 * Eighteen opaque ARGB colours, including the white that ColorItem rings in grey when it is
 * unselected.
 */
val PaintColors = listOf(
    Color(0xff000000),Color(0xfffff134),Color(0xff9ac243),Color(0xff009a96),Color(0xff581f81),
    Color(0xffcf2752),Color(0xff999999),Color(0xffe69c2f),Color(0xff47ba39),Color(0xff009de2),
    Color(0xff1e2082),Color(0xffd1197d),Color(0xffFFFFFF),Color(0xffd32d26),Color(0xff007e41),
    Color(0xff0066b1),Color(0xff004697),Color(0xff861d7f)
)
