/*
 * Holds the type and id read from a push notification's custom JSON.
 */
package com.smart.smartpen.push

data class PushContent(val type: String, val id: String)
