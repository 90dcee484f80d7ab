/*
 * Builds the About page as one composable lambda: a rounded card holding a centered logo with two
 * caption lines, an introduction paragraph, a cropped banner image, the company name in bold, and
 * three label/value contact rows with a NormalLine call before each. All colors are read from
 * SmartPenTheme.colors and both images from drawable resources when the lambda runs inside a
 * composition.
 */
package com.smart.smartpen.ui.profile.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.components.NormalLine
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R

object AboutScreenSingletons {

    /**
     * Held as a property of an object, so one lambda instance is created on first access and
     * shared by every caller. It takes no parameters, so the page always shows the same fixed
     * content.
     */
    val aboutScreenLambda = @Composable {
        // Modifier order matters here. The first padding is an outer margin, and clip comes before
        // background so the fill gets the 8dp rounded corners. The last padding insets the content
        // inside the filled card.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(SmartPenTheme.colors.onPage)
                .padding(horizontal = 18.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(20.dp))
            Row(
                Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This spacer and the one after the caption column have equal weights, so they
                // split the leftover row width evenly and keep the logo and captions centered.
                Spacer(Modifier.weight(1f))
                Image(
                    painter = painterResource(id = R.drawable.smart_logo),
                    contentDescription = null,
                    modifier = Modifier.size(56.dp)
                )
                Spacer(Modifier.width(4.dp))
                Column(
                    Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "示例",
                        color = SmartPenTheme.colors.fontMain
                    )
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = "打造一流的纸笔交互解决方案！",
                        fontSize = 10.sp,
                        color = SmartPenTheme.colors.fontSlight,
                    )
                }
                Spacer(Modifier.weight(1f))
            }
            Spacer(Modifier.height(20.dp))
            // The leading spaces in the string indent the paragraph's first line.
            Text(
                modifier = Modifier,
                text = "     示例科技有限公司（简称：示例），于2016年成立，是行业领先的人工智能企业，致力于通过智能文字识别及商业大数据领域的核心技术以及行业解决方案为全球企业和个人用户提供创新的数字化、智能化服务。",
                fontSize = 13.sp,
                color = SmartPenTheme.colors.fontMain,
                lineHeight = 20.sp
            )
            Spacer(Modifier.height(5.dp))
            // Height follows width through aspectRatio, so a 360dp-wide image is 200dp tall. Crop
            // scales the picture to cover that box and trims whatever overflows.
            Image(
                painter = painterResource(id = R.drawable.splash_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.8f),
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.height(15.dp))
            Text(
                text = "示例科技有限公司",
                fontSize = 14.sp,
                color = SmartPenTheme.colors.fontMain,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(15.dp))
            // Each contact row has a NormalLine call before it, and none follows the last row.
            NormalLine()
            AboutItem("机构地址：", "示例市示例区示例路1号")
            NormalLine()
            AboutItem("电子邮箱：", "contact@company.example")
            NormalLine()
            AboutItem("热线电话：", "0000-00000000 / 10000000000")
        }
    }
}
