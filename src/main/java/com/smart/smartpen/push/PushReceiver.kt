/*
 * Handles callbacks from the Tencent XG push SDK: most are empty and three only log. When a
 * notification is clicked, its custom content is parsed from JSON into PushContent. A type of "1"
 * opens RiliActivity with the id.
 */
package com.smart.smartpen.push

import android.content.Context
import com.google.gson.Gson
import com.smart.base.log.L
import com.smart.smartpen.ui.rili.RiliActivity
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

class PushReceiver : XGPushBaseReceiver() {

    override fun onRegisterResult(p0: Context?, p1: Int, p2: XGPushRegisterResult?) {
    }

    override fun onUnregisterResult(p0: Context?, p1: Int) {
    }

    override fun onSetTagResult(p0: Context?, p1: Int, p2: String?) {
    }

    override fun onDeleteTagResult(p0: Context?, p1: Int, p2: String?) {
    }

    override fun onTextMessage(p0: Context?, p1: XGPushTextMessage?) {
        L.i("PushReceiver", "onTextMessage")
    }

    override fun onNotificationClickedResult(p0: Context?, p1: XGPushClickedResult?) {
        L.i("PushReceiver", "onNotificationClickedResult")
        val customContent = p1?.customContent

        try {
            // A null customContent makes Gson return null, and malformed JSON throws. In both
            // cases the failure lands in the catch below.
            val pushContent = Gson().fromJson(customContent, PushContent::class.java)
            // Any other type is ignored; for example, {"type":"2","id":"7"} opens nothing.
            if (pushContent.type == "1") {
                // A null context throws here and is caught below as well.
                RiliActivity.start(p0!!, pushContent.id)
            }
        } catch (e: Exception) {
            // Failures are only printed, so a bad payload makes the click do nothing.
            e.printStackTrace()
        }
    }

    override fun onNotificationShowedResult(p0: Context?, p1: XGPushShowedResult?) {
        L.i("PushReceiver", "onNotificationShowedResult")
    }

    override fun onSetAccountResult(p0: Context?, p1: Int, p2: String?) {
    }

    override fun onDeleteAccountResult(p0: Context?, p1: Int, p2: String?) {
    }

    override fun onSetAttributeResult(p0: Context?, p1: Int, p2: String?) {
    }

    override fun onDeleteAttributeResult(p0: Context?, p1: Int, p2: String?) {
    }

    override fun onQueryTagsResult(p0: Context?, p1: Int, p2: String?, p3: String?) {
    }
}
