/*
 * Draws a search bar on a colored strip as tall as the top app bar: a search icon, a single-line
 * text field with a placeholder, a clear button and a cancel text button. The text lives in a
 * local TextFieldValue that starts from keyword. Each edit and each clear is passed to
 * onValueChange. The keyboard's search action hides the keyboard and passes the current text to
 * onSearch. Once it appears on screen, the bar focuses the field after a short delay, and that
 * focus change opens the keyboard.
 */
package com.smart.base.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smart.base.theme.SmartPenTheme
import kotlinx.coroutines.delay

/**
 * 带取消按钮的上方搜索TopAppBar
 * @param keyword 待搜索的关键字
 * @param placeholder 输入框提示词
 * @param onSearch 点击搜索回调
 * @param onValueChange 输入内容变化回调
 * @param cancel 点击取消回调
 */
@Composable
fun AppSearchBar(
  keyword: String = "",
  placeholder: String = "",
  onSearch: (keyword: String) -> Unit = {},
  onValueChange: (keyword: String) -> Unit = {},
  cancel: () -> Unit = {}
) {
  // Remembered without a key, so keyword is read only on first composition and later changes to it
  // do not reset the field. The selection is collapsed at the end of the text, e.g. "pen" puts the
  // cursor at index 3.
  var searchTextFieldValue by remember {
    mutableStateOf(TextFieldValue(keyword, TextRange(keyword.length)))
  }
  Row(
    modifier = Modifier
      .background(SmartPenTheme.colors.primary)
      .then(Modifier.height(getTopAppBarHeight().dp))
      .fillMaxWidth(),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // The two 5dp spacers together leave a 10dp gap before the input area.
    Spacer(modifier = Modifier.width(5.dp))
    Spacer(modifier = Modifier.width(5.dp))
    //搜索输入框和清除按钮
    Row(
      modifier = Modifier
        .weight(1f)
        .fillMaxHeight()
        .padding(vertical = 8.dp)
        .background(Color(0x1affffff))
        .padding(start = 6.dp)
      , verticalAlignment = Alignment.CenterVertically
    ) {
      //leading搜索icon
      Icon(imageVector = Icons.Rounded.Search, contentDescription = null, modifier = Modifier.size(24.dp), tint = SmartPenTheme.colors.onPage)
      Spacer(modifier = Modifier.width(6.dp))
      //输入框
      val focusRequester = remember { FocusRequester() }
      val keyBoard = LocalSoftwareKeyboardController.current
      // The Box stacks the placeholder over the text field, both aligned to the start edge.
      Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
        BasicTextField(
          value = searchTextFieldValue,
          onValueChange = {
            searchTextFieldValue = it
            onValueChange(searchTextFieldValue.text)
          },
          modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .onFocusChanged {
              // The keyboard controller may be null, and then nothing happens. The keyboard is
              // shown only when focus is gained. Losing focus does not hide it here.
              keyBoard?.run {
                if (it.hasFocus)
                  show()
              }
            },
          textStyle = TextStyle.Default.copy(color = SmartPenTheme.colors.onPage, fontSize = 14.sp),
          keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
          keyboardActions = KeyboardActions(onSearch = {
            keyBoard?.run { hide() }
            onSearch(searchTextFieldValue.text)
          }),
          singleLine = true,
          maxLines = 1,
          cursorBrush = SolidColor(Color.White)
        )
        // The placeholder is drawn only while the field is empty, so it disappears with the first
        // typed character.
        if (searchTextFieldValue.text.isEmpty()) {
          Text(
            text = placeholder,
            color = SmartPenTheme.colors.fontSlight,
            fontSize = 14.sp,
            overflow = TextOverflow.Clip,
            maxLines = 1,
          )
        }
      }
      //trailing关闭按钮
      if (searchTextFieldValue.text.isNotEmpty()) {
        // Shown only when there is text. It replaces the value with an empty TextFieldValue and
        // reports "" through onValueChange, but does not call onSearch.
        TopAppBarIconButton(
          imageVector = Icons.Rounded.Close,
          modifier = Modifier
            .size(20.dp)
            .offset(4.dp), onClick = {
            searchTextFieldValue = TextFieldValue()
            onValueChange(searchTextFieldValue.text)
          }
        )
      }
      // Keyed on Unit, so this runs once when the bar enters composition. After waiting 112 ms it
      // requests focus, and the onFocusChanged handler above then shows the keyboard.
      LaunchedEffect(Unit) {
        delay(112)
        focusRequester.requestFocus()
      }
    }
    // Only invokes cancel. The typed text is neither cleared nor reported here.
    TopAppBarTextButton(text = "取消", fontSize = 14.sp) { cancel() }
  }
}

/**
 * Uses all defaults, so the keyword is empty, the clear button is hidden and the empty placeholder
 * is shown.
 */
@Preview
@Composable
fun AppSearchBarPreview() {
  AppSearchBar()
}
