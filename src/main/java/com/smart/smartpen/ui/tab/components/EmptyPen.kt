/*
 * Draws a fixed, stateless card for the pen section when no pen is shown. The card has a grey
 * title row. Below it is a row with an illustration, a short description and a rounded buy button
 * that opens a shop web page through the openBrowser extension on a URL string. All text comes
 * from string resources, and most colours come from SmartPenTheme, so the card follows the app's
 * theme and locale.
 */
package com.smart.smartpen.ui.tab.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.base.utils.openBrowser
import com.smart.smartpen.R
import com.smart.smartpen.ui.tab.container

@Composable
fun EmptySmartPen() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .container(background = SmartPenTheme.colors.onPage),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The two padding calls each add separate spacing: 20dp on the left and right, and 12dp on
        // the top and bottom.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) lets the title take all of the row's width after the 40dp of horizontal
            // padding.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(id = R.string.index_smart_pen),
                color = Color(0xff83909f),
                fontSize = 14.sp
            )
        }

        // The weighted Spacer inside this row takes the leftover width, which pushes the buy
        // button to the far end after the image and description.
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A null contentDescription marks the illustration as decorative for accessibility
            // services; the size is fixed at 80 by 66dp.
            Image(
                painter = painterResource(id = R.drawable.empty_pen_image),
                contentDescription = null,
                modifier = Modifier
                    .width(80.dp)
                    .height(66.dp)
            )

            Spacer(modifier = Modifier.width(12.dp))

            Text(
                text = stringResource(id = R.string.index_empty_pen),
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 12.sp
            )

            Spacer(modifier = Modifier.weight(1f))

            // A 16dp corner radius on a 32dp-tall box gives fully round ends. The clip comes
            // before background so the fill takes the pill shape.
            Box(
                modifier = Modifier
                    .width(80.dp)
                    .height(32.dp)
                    .clip(shape = RoundedCornerShape(16.dp))
                    .background(SmartPenTheme.colors.primary)
            ) {
                // Tapping the centred label opens the shop page in a browser.
                Text(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clickableX {
                            "https://pen-shop.example".openBrowser()
                        },
                    text = stringResource(id = R.string.index_buy),
                    color = SmartPenTheme.colors.onPrimary,
                    fontSize = 14.sp
                )
            }
        }

        // Adds a 20dp gap at the bottom of the card, below the content row.
        Spacer(modifier = Modifier.height(20.dp))
    }
}
