/*
 * Renders one voice-drawing result as a card: a bold title, the drawing's text content with the
 * first match of the keyword tinted, and the generated picture loaded by Glide. AudioDraw wraps
 * AudioDrawItem in a full-width page-coloured container, and both pass the same AiDraw and
 * callback down, so a tap on the picture calls the callback with that AiDraw.
 */
package com.smart.smartpen.ui.tab.aiview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.components.NormalLine
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.bean.ai.AiDraw
import com.smart.smartpen.ui.tab.container

/**
 * 语音绘图UI
 */
@Composable
fun AudioDraw(aiDraw: AiDraw, keyword: String, function: (AiDraw) -> Unit = {}) {
    // Outer card padding comes on top of the item's own 12dp horizontal padding, so content sits
    // 24dp in from the card's left and right edges.
    Column(modifier = Modifier
        .fillMaxWidth()
        .container(SmartPenTheme.colors.onPage)
        .padding(horizontal = 12.dp, vertical = 12.dp)) {
        AudioDrawItem(aiDraw, keyword, function)
    }
}

@Composable
fun AudioDrawItem(aiDraw: AiDraw, keyword: String = "", function: (AiDraw) -> Unit = {}) {
    Column(Modifier.padding(horizontal = 12.dp)) {
        Text(
            text = "语音绘图",
            modifier = Modifier.padding(vertical = 8.dp),
            color = SmartPenTheme.colors.fontMain,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        NormalLine()
        // Only the first match is found; e.g. content "draw a cat" with keyword "cat" gives 7, so
        // the span covers 7 until 10. With the default empty keyword this gives 0 and an empty
        // span, so nothing looks highlighted.
        val number = aiDraw.content.indexOf(keyword)
        // Highlight the first occurrence of the keyword in the content
        val annotatedString = buildAnnotatedString {
            append(aiDraw.content)
            // When the keyword is absent the text is shown unstyled.
            if (number != -1) {
                addStyle(
                    SpanStyle(color = SmartPenTheme.colors.secondPrimary),
                    number,
                    number + keyword.length
                )
            }
        }
        Text(
            text = annotatedString,
            modifier = Modifier.padding(vertical = 8.dp),
            color = SmartPenTheme.colors.fontMain,
            fontSize = 11.sp
        )
        Spacer(modifier = Modifier.height(8.dp))
        // aspectRatio(0.75f) sets height to width divided by 0.75, a 3:4 portrait box; Crop fills
        // it, and the grey background shows wherever no image is drawn.
        GlideImage(
            model = aiDraw.createPic,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFEEEEEE))
                .aspectRatio(0.75f)
                .clickableX { function(aiDraw) },
            contentScale = ContentScale.Crop
        )
    }
}

@Preview
@Composable
fun AudioDrawPreview() {
    // The theme body is empty, so this preview draws no card.
    SmartPenTheme {
    }
}
