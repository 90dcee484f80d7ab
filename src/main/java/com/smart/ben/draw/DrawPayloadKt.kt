/*
 * Converts offsets to AFDot, fills in a payload's total point count and serializes the payload to
 * JSON with Gson.
 */
@file:JvmName("DrawPayloadKt")

package com.smart.ben.draw

import com.galvero.structure.AFDot
import com.google.gson.Gson

fun Offset.toAFDot() = AFDot().apply {
    reserved1 = r
    X = x
    Y = y
    mOffset = offset
}

/**
 * Rebuilds count from scratch, so call it after the paths change and before toJson.
 */
fun DrawPayload.calculateCount() {
    var count = 0
    this.paths.forEach {
        count += it.p.size
    }
    this.count = count
}

fun DrawPayload.toJson(): String {
    return Gson().toJson(this)
}
