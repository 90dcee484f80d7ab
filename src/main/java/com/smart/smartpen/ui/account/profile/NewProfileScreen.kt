/*
 * Builds the profile-completion screen: a gender choice, a city field and a confirm button,
 * followed by a footer. Every user action is handed to `model`, and `gender` and `address` are
 * read from its flows, so this composable keeps no state of its own. Navigation back goes through
 * `accountViewModel`. The same `accountViewModel` is also given to the model's factory, which
 * links the two view models.
 */
package com.smart.smartpen.ui.account.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.clickable
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.smart.base.components.Footer
import com.smart.base.components.NormalLine
import com.smart.base.components.Scaffold
import com.smart.base.components.TopAppBarTextButton
import com.smart.base.components.clickableX
import com.smart.base.theme.SmartPenTheme
import com.smart.smartpen.R
import com.smart.smartpen.ui.account.AccountViewModel

@Composable
fun NewProfileScreen(
    accountViewModel: AccountViewModel,
    model: NewPasswordViewModel = viewModel<NewPasswordViewModel>(factory = object : ViewModelProvider.Factory {
        // `viewModel` only calls this factory when the current ViewModelStoreOwner has no
        // `NewPasswordViewModel` yet. Because of that, `accountViewModel` is captured only on the
        // first composition, and later recompositions reuse the stored instance.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is needed because `create` is generic over `T`. It only holds while this
            // factory is asked for `NewPasswordViewModel`.
            @Suppress("UNCHECKED_CAST")
            return NewPasswordViewModel(accountViewModel) as T
        }
    })
) {

    // The back arrow goes straight to `accountViewModel`, while the skip action goes through
    // `model` with the fixed argument "new_success".
    Scaffold(
        title = stringResource(id = R.string.login_improve_info),
        back = accountViewModel::navigateBack,
        actions = { TopAppBarTextButton(text = stringResource(id = R.string.login_skip)) { model.skip("new_success") } }
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(SmartPenTheme.colors.onPage),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(modifier = Modifier.height(50.dp))
            Text(
                text = stringResource(id = R.string.login_set_gender),
                color = SmartPenTheme.colors.fontDesc,
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.height(20.dp))
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // Collection pauses while the lifecycle is below STARTED. Because `gender` is read
                // inside this Row, a change to it recomposes the avatars and not the rest of the
                // column.
                val gender by model.gender.collectAsStateWithLifecycle()
                // The modifier order makes the highlight a ring: the clip and size give an 80dp
                // circle, the background fills all of it, and then 3dp of padding insets the
                // image, leaving a 3dp border of `secondPrimary` when this gender is selected.
                Image(
                    painterResource(R.drawable.female),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(80.dp)
                        .background(if (gender == "女") SmartPenTheme.colors.secondPrimary else Color.Transparent)
                        .padding(3.dp)
                        .clickableX {
                            // This is the same literal compared in the background check above, so
                            // the selection ring only appears when the model stores exactly this
                            // value.
                            model.updateGender("女")
                        }
                )
                Spacer(modifier = Modifier.width(20.dp))
                Image(
                    painterResource(R.drawable.male),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(80.dp)
                        .background(if (gender == "男") SmartPenTheme.colors.secondPrimary else Color.Transparent)
                        .padding(3.dp)
                        .clickableX {
                            // This must stay equal to the literal in the male avatar's background
                            // check for the ring to show.
                            model.updateGender("男")
                        }
                )
            }
            Spacer(modifier = Modifier.height(50.dp))
            // `address` is used both as the displayed text and to decide whether the placeholder
            // shows.
            val address by model.address.collectAsStateWithLifecycle()
            Box(
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .padding(bottom = 10.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Both this text and the placeholder fill the Box width and both call `pickCity`,
                // so tapping anywhere on the line opens the picker whether or not a city is set.
                Text(
                    text = address,
                    modifier = Modifier.fillMaxWidth().clickableX { model.pickCity() },
                    color = SmartPenTheme.colors.fontMain,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                // The placeholder is drawn over an empty address only, so the two never overlap
                // once a city exists.
                if (address.isEmpty()) {
                    Text(
                        text = "所在城市",
                        modifier = Modifier.fillMaxWidth().clickableX { model.pickCity() },
                        color = SmartPenTheme.colors.fontDesc,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }

            Box(
                modifier = Modifier
                    .padding(horizontal = 30.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // This is a separate Box with the same 30dp horizontal padding so the divider
                // lines up under the city text.
                NormalLine()
            }
            Spacer(modifier = Modifier.height(50.dp))
            // The clip comes before the background and the clickable, so the fill and the ripple
            // follow the pill shape. A height of 48dp with a 24dp radius gives fully round ends.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 30.dp)
                    .height(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(SmartPenTheme.colors.secondPrimary)
                    .clickable { model.saveCity() },
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(id = R.string.login_confirm_setting),
                    modifier = Modifier.align(Alignment.Center),
                    color = SmartPenTheme.colors.onSecondPrimary,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
            // The weight takes up all the leftover column height, which pushes `Footer` to the
            // bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))
            Footer()
        }
    }
}

@Preview
@Composable
fun NewProfilePreview() {
    // The preview builds an `AccountViewModel` from an empty SavedStateHandle, and the default
    // factory wraps it in a new `NewPasswordViewModel`.
    NewProfileScreen(AccountViewModel(SavedStateHandle()))
}
