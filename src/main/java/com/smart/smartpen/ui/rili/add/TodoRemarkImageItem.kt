package com.smart.smartpen.ui.rili.add

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.smart.base.components.clickableX
import com.smart.smartpen.R

@Composable
fun LazyGridItemScope.TodoRemarkImageItem(viewModel: AddViewModel) {
    // When detail is true, the function emits nothing, so no add button appears in that cell.
    if (!viewModel.detail) {
        return Image(
            painter = painterResource(id = R.drawable.rili_add_image),
            contentDescription = null,
            modifier = Modifier
                .aspectRatio(1f)
                .clickableX(TodoRemarkCameraAction(viewModel))
        )
    }
}
