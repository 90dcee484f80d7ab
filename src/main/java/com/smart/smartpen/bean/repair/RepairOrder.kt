/*
 * Holds one order number, which Gson reads from the JSON field ordernum.
 */
package com.smart.smartpen.bean.repair

import com.google.gson.annotations.SerializedName

data class RepairOrder(
    @SerializedName("ordernum") val orderNum: String? = ""
)
