/*
 * Renders a file list screen: a Scaffold titled with a fixed string holds a LazyColumn of two row
 * groups, each framed by a divider above it. ListItems builds one rounded group of three ListItem
 * rows, and every row forwards its tap to FileViewModel.navigateTo with the same route. Row text,
 * date and icon are fixed values, not read from the view model.
 */
package com.smart.smartpen.ui.file.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.smart.base.components.Scaffold
import com.smart.base.components.clickableX
import com.smart.base.icon.SmartIcons
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.file.FileViewModel
import com.smart.smartpen.ui.tab.container

@Composable
fun ListScreen(viewModel: FileViewModel) {
    Scaffold(title = "文件中转站", back = {}) {
        // contentPadding adds 14dp only above the first item, while spacedBy inserts 14dp between
        // each of the four items, so every divider sits 14dp from its neighbours.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 14.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item { Divider(thickness = 1.dp) }
            // ListItems runs twice, giving two groups of three rows, six rows in all.
            item { ListItems(viewModel) }
            item { Divider(thickness = 1.dp) }
            item { ListItems(viewModel) }

        }
    }
}


@Composable
fun ListItems(viewModel: FileViewModel) {
    Column(
        modifier = Modifier
            .container(SmartPenTheme.colors.onPage)
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each row passes the identical "detail" route, so the navigation call carries nothing
        // that tells which row was tapped.
        ListItem(click = { viewModel.navigateTo("detail") })
        ListItem(click = { viewModel.navigateTo("detail") })
        ListItem(click = { viewModel.navigateTo("detail") })
    }
}

@Composable
fun ListItem(click: () -> Unit = {}) {
    Row(
        modifier = Modifier
            .padding(horizontal = 20.dp, vertical = 10.dp)
            .clickableX(click),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(id = R.drawable.smart_logo),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        Spacer(Modifier.width(10.dp))
        Column {
            Text(text = "标题", color = SmartPenTheme.colors.fontMain, fontSize = 14.sp)
            Spacer(Modifier.height(5.dp))
            Text(text = "2023/03/20 14:32", color = SmartPenTheme.colors.fontDesc, fontSize = 12.sp)
        }
        // weight(1f) takes all leftover Row width, pushing the arrow icon to the right edge.
        Spacer(Modifier.weight(1f))
        Icon(
            imageVector = SmartIcons.ArrowForwardIos,
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .align(Alignment.CenterVertically),
            tint = SmartPenTheme.colors.fontDesc
        )
    }
}

@Preview
@Composable
fun ListScreenPreview() {
    ListScreen(FileViewModel())
}
