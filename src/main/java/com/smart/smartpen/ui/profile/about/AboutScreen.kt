/*
 * Renders a titled page: AboutScreen wraps content from AboutScreenSingletons in a Scaffold whose
 * back action calls navigateBack on the given ProfileViewModel, and AboutItem draws one bold label
 * beside its description in a row.
 */
package com.smart.smartpen.ui.profile.about

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle

import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.ui.profile.ProfileViewModel

@Composable
fun AboutScreen(viewModel: ProfileViewModel) {
    Scaffold(
        title = "关于我们",
        back = { viewModel.navigateBack() }
    ) {
        AboutScreenSingletons.aboutScreenLambda()
    }
}

@Composable
fun AboutItem(name: String, desc: String) {
    Row(
        modifier = Modifier.padding(vertical = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 80dp label width makes every description start at the same horizontal offset,
        // so stacked AboutItem rows line up as two columns whatever the label length.
        Text(
            modifier = Modifier.width(80.dp),
            text = name,
            color = SmartPenTheme.colors.fontDesc,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.width(4.dp))

        Text(
            text = desc,
            color = SmartPenTheme.colors.fontDesc,
            fontSize = 12.sp
        )
    }
}

@Preview
@Composable
fun AboutScreenPreview() {
    // Builds a ProfileViewModel directly from an empty SavedStateHandle, so the preview holds no
    // saved state.
    AboutScreen(viewModel = ProfileViewModel(SavedStateHandle()))
}
