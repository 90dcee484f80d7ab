/*
 * Gives a composable a DrawController that is created once and kept across recompositions.
 */
@file:JvmName("DrawControllerKt")

package com.smart.ben.draw

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberDrawController() = remember { DrawController() }
