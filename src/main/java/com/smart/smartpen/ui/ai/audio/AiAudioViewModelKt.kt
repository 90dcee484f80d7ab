/*
 * Supplies the app ID and credentials that AiAudioViewModel passes to AAIClient.
 */
package com.smart.smartpen.ui.ai.audio

const val AppID: Int = 0

const val SecretID: String = "YOUR_SECRET_ID"

const val SecretKey: String = "YOUR_SECRET_KEY"
