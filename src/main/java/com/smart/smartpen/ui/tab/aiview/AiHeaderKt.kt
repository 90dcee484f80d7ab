/*
 * Draws a 140dp primary-colored header holding a banner image and a search icon that starts
 * SearchActivity with "ai". The image takes all row width left after the 32dp icon and 16dp
 * spacer, because weighted children are measured after unweighted ones. A light-mode preview wraps
 * the header in SmartPenTheme.
 */
package com.smart.smartpen.ui.tab.aiview

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.search.SearchActivity

@Composable
fun AiHeader() {
        // The 24dp top padding sits inside the background, so the color reaches the top edge while
        // the row centers in the remaining 116dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(140.dp)
                .background(SmartPenTheme.colors.primary)
                .padding(top = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    modifier = Modifier.weight(1f),
                    painter = painterResource(id = R.drawable.aitop),
                    contentDescription = null
                )
                // Context is read during composition because the click lambda runs outside it and
                // cannot read a CompositionLocal.
                val context = LocalContext.current
                Icon(
                    modifier = Modifier
                        .size(32.dp)
                        .clickableX {
                            SearchActivity.start(context, "ai")
                        },
                    imageVector = SmartIcons.Search,
                    contentDescription = null,
                    tint = SmartPenTheme.colors.onPrimary
                )
                // Keeps the icon 16dp from the right edge.
                Spacer(modifier = Modifier.size(16.dp))
            }
        }
    }

@Preview(showSystemUi = false, showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun AiHeaderPreview() {
    SmartPenTheme {
        AiHeader()
    }
}
