/*
 * Shows the profile section's message list and pages it from ProfileViewModel. MessageScreen
 * collects the view model's message flow and draws one MessageItem per entry in a LazyColumn. A
 * trailing sentinel item calls doMessageLoadMore whenever it is composed, so reaching the end of
 * the list asks for another page. MessageItem lays out an avatar, a title bubble and a stamp, and
 * shows an empty string for any null field.
 */
package com.smart.smartpen.ui.profile.message

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.smart.base.components.Scaffold
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.bean.message.Message
import com.smart.smartpen.ui.profile.ProfileViewModel

@Composable
fun MessageScreen(viewModel: ProfileViewModel) {
    Scaffold(
        title = "消息",
        back = { viewModel.navigateBack() }
    ){
        // Collection pauses while the lifecycle is below STARTED, so the list updates only while
        // the screen is visible.
        val message by viewModel.message.collectAsStateWithLifecycle()
        LazyColumn(modifier = Modifier.fillMaxSize()){
            items(message){ item ->
                MessageItem(item)
            }
            // Reaching the end of the list loads the next page
            item{
                // Keyed on Unit, the effect runs once each time the sentinel enters composition,
                // not on every recomposition, so one visit to the list end gives one load call.
                LaunchedEffect(Unit) {
                    viewModel.doMessageLoadMore()
                }
            }
        }
    }
}

@Composable
fun MessageItem(message : Message){
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            // A null pic becomes an empty model string; if Glide's load fails, the smart_logo
            // drawable is shown in its place.
            GlideImage(
                model = message.pic?:"",
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .size(24.dp),
                failure = placeholder(R.drawable.smart_logo),
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The modifier order matters: clip comes before background so the fill takes the
            // rounded shape, and padding comes last so it becomes inner spacing inside the bubble.
            Text(
                text = message.title?:"",
                color = SmartPenTheme.colors.fontMain,
                fontSize = 14.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(SmartPenTheme.colors.onPage)
                    .padding(8.dp,6.dp),
                lineHeight = 20.sp
            )
            Spacer(modifier = Modifier.width(12.dp))
        }
        Spacer(modifier = Modifier.height(4.dp))
        // The stamp is shown as given, with no formatting.
        Text(
            text = message.stamp?:"",
            color = SmartPenTheme.colors.fontSlight,
            fontSize = 10.sp
        )
    }
}

@Preview
@Composable
fun MessageScreenPreview() {
    // The preview builds a real view model from an empty SavedStateHandle.
    MessageScreen(ProfileViewModel(SavedStateHandle()))
}
