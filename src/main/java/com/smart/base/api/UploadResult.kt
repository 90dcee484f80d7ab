/*
 * Holds the picture field parsed from an upload server reply.
 */
package com.smart.base.api

import com.google.gson.annotations.SerializedName

data class UploadResult(
    @SerializedName("upload_pic") val uploadPic: String = ""
)
