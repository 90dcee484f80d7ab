/*
 * Draws a fixed placeholder image in a full-width column. The image is 180dp wide, centered
 * horizontally, and pushed down by an 80dp spacer. A preview entry renders it with no arguments.
 */
package com.smart.smartpen.ui.tab.file

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.smart.smartpen.R

@Composable
fun EmptyScreen() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Arrangement.Top packs children at the column's top edge, so this spacer supplies the
        // only vertical offset.
        Spacer(Modifier.height(80.dp))

        // A null contentDescription marks the image as decorative for accessibility, and FillWidth
        // scales it to the 180dp width while keeping its aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.file_empty_icon),
            contentDescription = null,
            modifier = Modifier.width(180.dp),
            contentScale = ContentScale.FillWidth
        )
    }
}

@Preview
@Composable
fun EmptyScreenPreview() {
    EmptyScreen()
}
