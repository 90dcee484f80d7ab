/*
 * Compose rows and cards that show AiDraw results. WriteDraw lays out the source picture and the
 * generated picture side by side as equal square tiles. AudioDraw wraps a card around a heading,
 * the item's text and the generated picture. Both take a detail callback that receives the whole
 * AiDraw when tapped, and nothing is kept between calls, so each recomposition redraws from the
 * item passed in.
 */
package com.smart.smartpen.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.components.NormalLine
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.bean.ai.AiDraw
import com.smart.smartpen.ui.tab.container

@Composable
fun WriteDraw(item : AiDraw, detail : (AiDraw) -> Unit = {}) {
    // The click covers the whole row, so tapping either tile passes the same item to detail.
    Row(
        modifier = Modifier.clickableX {
            detail(item)
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // pic goes on the left and createPic on the right.
        DrawItem(item.pic)
        DrawItem(item.createPic)
    }
}

@Composable
fun RowScope.DrawItem(url :String, detail : () -> Unit = {}) {
    // weight(1f) needs RowScope, which is why DrawItem extends it; each tile takes an equal share
    // of the row width, and aspectRatio(1f) then sets its height to that width, e.g. a 360 dp row
    // gives two 180 dp squares.
    val mm = Modifier
            .weight(1f)
            .aspectRatio(1f)
            .background(Color(0xFFEEEEEE))
            .border(.3.dp, SmartPenTheme.colors.fontSlight)
    Box(
        modifier = mm,
        contentAlignment = Alignment.Center
    ) {
        // An empty url means the picture is still being generated
        if (url.isEmpty()){
            Text("正在生成...", color = Color(0xFF666666), fontSize = 12.sp)
        } else {
            // Crop fills the square and trims the edges of non-square pictures instead of leaving
            // empty bands.
            GlideImage(
                url,
                null,
                modifier = Modifier,
                contentScale = ContentScale.Crop
            )
        }
    }
}

@Composable
fun AudioDraw(aiDraw: AiDraw, detail: (AiDraw) -> Unit = {}) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .container(SmartPenTheme.colors.onPage)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The inner item is drawn only when pic is empty; with a non-empty pic the padded card
        // appears with no content.
        if (aiDraw.pic.isEmpty()) {
            AudioDrawItem(aiDraw, detail)
        }
    }
}

@Composable
fun AudioDrawItem(aiDraw: AiDraw, detail: (AiDraw) -> Unit = {}) {
    Column(
        modifier = Modifier
            .padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        androidx.compose.material3.Text(
            text = "语音绘画",
            modifier = Modifier.padding(vertical = 8.dp),
            color = SmartPenTheme.colors.fontMain,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
        NormalLine()
        androidx.compose.material3.Text(
            aiDraw.content,
            modifier = Modifier.padding(vertical = 8.dp),
            color = SmartPenTheme.colors.fontMain,
            fontSize = 11.sp,
        )
        Spacer(Modifier.height(8.dp))
        // Width fills the column and an aspect ratio of 0.75 makes the height width / 0.75, e.g.
        // 300 dp wide gives 400 dp tall; only this image, not the text above it, triggers detail.
        GlideImage(
            aiDraw.createPic,
            null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f)
                .clickableX {
                    detail(aiDraw)
                },
            contentScale = ContentScale.Crop
        )
    }
}
