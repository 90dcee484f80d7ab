package com.smart.smartpen.ui.rili.add

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.smart.base.components.clickableX
import com.smart.smartpen.R

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun LazyGridItemScope.TodoRemarkGridItem(index: Int, items: List<Any?>) {
    // This throws if index is out of range or if the entry is null or not a String.
    val url = items[index] as String
    // A failed load also falls back to default_icon, so empty and broken URLs look the same.
    return GlideImage(
        // An empty url shows the default icon instead
        model = url.ifEmpty { R.drawable.default_icon },
        contentDescription = null,
        modifier = Modifier
            .aspectRatio(1f)
            .clickableX(TodoRemarkEmptyAction),
        contentScale = ContentScale.Crop,
        failure = placeholder(R.drawable.default_icon)
    )
}
