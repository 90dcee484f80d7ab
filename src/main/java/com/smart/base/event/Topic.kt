/*
 * Shared event names used as keys when registering dispatchers and posting events. A dispatcher
 * gets an event only when the posted name matches its registered name exactly.
 */
package com.smart.base.event

object Topic {
    const val TopicPreloadProduct = "TopicPreloadProduct"
    const val TopicReloadNotes = "TopicReloadNotes"
    const val TopicReloadAudio = "TopicReloadAudio"
    const val TopicRiliRefresh = "TopicRiliRefresh"
    const val TopicRiliList = "TopicRiliList"
    const val TopicPenList = "TopicPenList"
    const val TopicIndexNoteDetail = "TopicIndexNoteDetail"
    const val TopicAiRefreshWrite = "TopicAiRefreshWrite"
    const val TopicAiRefreshAudio = "TopicAiRefreshAudio"
}
