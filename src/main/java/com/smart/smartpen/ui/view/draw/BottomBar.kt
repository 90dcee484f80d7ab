/*
 * Draws a 56dp control bar with a play icon and a record icon centred as a pair; play calls the
 * caller's callback, while record goes straight to the view model.
 */
package com.smart.smartpen.ui.view.draw

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.smart.smartpen.R
import com.smart.smartpen.ui.view.DrawViewModel

/**
 * The play lambda defaults to doing nothing, so the play icon is inert unless the caller supplies
 * one.
 */
@Composable
fun BottomBar(viewModel: DrawViewModel, play: () -> Unit = {}) {
    Row(
        modifier = Modifier
            .height(56.dp)
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This weighted spacer and the one after the icons take equal shares of the leftover
        // width, centring the icons despite Arrangement.Start.
        Spacer(Modifier.weight(1f))
        Image(
            painterResource(R.drawable.draw_play), contentDescription = null,
            modifier = Modifier
                .padding(5.dp)
                .size(30.dp)
                .clickable {
                    play()
                })
        // Fixed 20dp gap between the two icons; each icon also carries 5dp of outer padding, so
        // their clickable areas sit 30dp apart.
        Spacer(Modifier.width(20.dp))
        Image(
            painterResource(R.drawable.draw_rec), contentDescription = null,
            modifier = Modifier
                .padding(5.dp)
                .size(30.dp)
                .clickable {
                    viewModel.rec()
                })
        Spacer(Modifier.weight(1f))
    }
}

@Preview(widthDp = 500)
@Composable
fun BottomBarPreview() {
}
