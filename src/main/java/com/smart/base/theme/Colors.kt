/*
 * Holds the app's palette as a class whose colours are each Compose snapshot state, so a
 * composable that reads a colour recomposes when that colour is reassigned. One light instance is
 * built here and handed to composables through a composition local. Setters are internal, so only
 * this module can change colours.
 */
package com.smart.base.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.graphics.Color

/**
 * Constructor parameters only seed the state properties below and are not kept as fields.
 */
class Colors(
    fontTitle: Color,
    fontMain: Color,
    fontLink: Color,
    fontDesc: Color,
    fontSlight: Color,

    page: Color,
    onPage: Color,

    primary: Color,
    onPrimary: Color,

    secondPrimary: Color,
    onSecondPrimary: Color,

    divider: Color,

    warn: Color,
    error: Color,
    success: Color
) {
    /**
     * With structural equality, assigning a colour equal to the current one does not invalidate
     * the readers.
     */
    var fontTitle by mutableStateOf(fontTitle, structuralEqualityPolicy())
        internal set
    var fontMain by mutableStateOf(fontMain, structuralEqualityPolicy())
        internal set
    var fontLink by mutableStateOf(fontLink, structuralEqualityPolicy())
        internal set
    var fontDesc by mutableStateOf(fontDesc, structuralEqualityPolicy())
        internal set
    var fontSlight by mutableStateOf(fontSlight, structuralEqualityPolicy())
        internal set
    var primary by mutableStateOf(primary, structuralEqualityPolicy())
        internal set
    var onPrimary by mutableStateOf(onPrimary, structuralEqualityPolicy())
        internal set

    var secondPrimary by mutableStateOf(secondPrimary, structuralEqualityPolicy())
        internal set
    var onSecondPrimary by mutableStateOf(onSecondPrimary, structuralEqualityPolicy())
        internal set

    var page by mutableStateOf(page, structuralEqualityPolicy())
        internal set
    var onPage by mutableStateOf(onPage, structuralEqualityPolicy())
        internal set
    var divider by mutableStateOf(divider, structuralEqualityPolicy())
        internal set

    // Input background starts out with the page color
    var input by mutableStateOf(page, structuralEqualityPolicy())
        /**
         * There is no constructor parameter for input, so only the internal setter can make it
         * differ from page. It copies page's starting value and does not follow later changes to
         * page.
         */
        internal set

    var warn by mutableStateOf(warn, structuralEqualityPolicy())
        internal set
    var error by mutableStateOf(error, structuralEqualityPolicy())
        internal set
    var success by mutableStateOf(success, structuralEqualityPolicy())
        internal set

}

/** The app's one palette: light pages, blue brand colour. */
val LightColors = Colors(
    fontTitle = Color(0xFF111111),
    fontMain = Color(0xFF333333),
    fontLink = Color(0xFF2F6BFF),
    fontDesc = Color(0xFF666666),
    fontSlight = Color(0xFF999999),
    page = Color(0xFFF5F6F8),
    onPage = Color.White,
    primary = Color(0xFF2F6BFF),
    onPrimary = Color.White,
    secondPrimary = Color(0xFFE8EFFF),
    onSecondPrimary = Color(0xFF2F6BFF),
    divider = Color(0xFFE5E5E5),
    warn = Color(0xFFFF9800),
    error = Color(0xFFE53935),
    success = Color(0xFF43A047)
)

/**
 * Static local: providing a different Colors object recomposes the whole provided subtree.
 * Reassigning a single field updates only its readers. Without a provider, readers get
 * LightColors.
 */
val LocalColors = staticCompositionLocalOf { LightColors }

/**
 * A plain constant outside the palette, so palette changes never affect it.
 */
val TextGray = Color(0xFF999999)
