/*
 * Returns the package name of the context held in App.content.
 */
package com.smart.base.utils

import com.smart.base.App

fun getPackageName(): String {
    return App.content.packageName
}
