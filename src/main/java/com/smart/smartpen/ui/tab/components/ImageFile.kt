/*
 * Shows pictures as thumbnails, one cell per Pic in list order, inside GridRow within a padded
 * Box, and reports the tapped Pic to the caller. ImageFile walks the list and binds each cell's
 * callback to its Pic, while ImageFileItem sizes the cell and loads pic.pic through Glide.
 */
package com.smart.smartpen.ui.tab.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.GlideImage
import com.smart.base.components.GridRow
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.bean.file.Pic
import com.smart.smartpen.ui.tab.container

/**
 * 图片列表
 */
@Composable
fun ImageFile(
    pics: List<Pic>,// 图片列表
    click: (pic: Pic) -> Unit = {}// 点击事件
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .container(SmartPenTheme.colors.onPage)
            .padding(12.dp, 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        GridRow {
            pics.forEach { pic ->
                ImageFileItem(pic, {
                    // Captures this iteration's pic so the outer handler learns which thumbnail
                    // was tapped.
                    click(pic)
                })
            }
        }
    }
}

/**
 * 图片列表项条目
 */
@Composable
fun ImageFileItem(
    pic: Pic,
    click: () -> Unit = {}
) {
    // A width of 81dp at ratio 1.2 gives a height of 67.5dp, and the padding applied next leaves
    // 61.5dp of that height for the image.
    Box(
        modifier = Modifier
            .width(81.dp)
            .aspectRatio(1.2f)
            .padding(vertical = 3.dp)
            .clickableX { click() }, contentAlignment = Alignment.Center
    ) {
        // Crop keeps the picture's proportions and trims whatever overflows the cell.
        GlideImage(
            model = pic.pic, contentDescription = null, modifier = Modifier
                .fillMaxSize()
                .border(0.5.dp, SmartPenTheme.colors.divider),
            contentScale = ContentScale.Crop,
        )
    }
}
