/*
 * Shows AccountInput with a remembered text state, so each edit flows back through onValueChange
 * and recomposes the field.
 */
package com.smart.smartpen.ui.account.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun AccountInputSample() {
    val account = remember { mutableStateOf("") }
    AccountInput(value = account.value, placeholder = "请输入账号",
        onValueChange = { account.value = it })
}
