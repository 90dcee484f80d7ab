/*
 * A worker thread takes audio paths one by one, reads ids from the file name, uploads the file and
 * saves the page's remote audio list with a new entry appended. A failed or skipped step drops the
 * path from the queue; only a full save clears the stored entry, deletes the file and posts
 * TopicReloadAudio.
 */
package com.smart.smartpen.api.draw.queue

import com.google.gson.Gson
import com.smart.base.api.UploadResult
import com.smart.base.api.Uploader
import com.smart.base.api.bodyToCommonResult
import com.smart.base.event.postEvent
import com.smart.base.storage.SharedPreference
import com.smart.smartpen.api.ben.pageUrl
import com.smart.smartpen.api.draw.saveAudioNetwork
import com.smart.smartpen.bean.ben.Audio
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.runBlocking

class UploadDispatcher(private val queue: LinkedBlockingQueue<String>): Thread() {

    private var isRunning = true

    override fun run() {
        while (isRunning) {
            try {
                // take() blocks until a path is queued.
                val audioPath = queue.take()
                val file = File(audioPath)
                if (!file.exists()) {
                    continue
                }
                val fileName = file.name
                val fileInfoArray = fileName.split("@")
                if (fileInfoArray.size != 2) {
                    continue
                }
                val dotCodeInfo = fileInfoArray[0]
                val dotCodeInfoArray = dotCodeInfo.split("_")
                if (dotCodeInfoArray.size != 3) {
                    continue
                }
                // 获取topicId, segmentId, pageId
                val topicId = dotCodeInfoArray[0]
                val segmentId = dotCodeInfoArray[1]
                val pageId = dotCodeInfoArray[2]

                val uploader = Uploader.upload(audioPath)
                // runBlocking makes each network step finish on this thread before the next path
                // is taken.
                val uploadBody = runBlocking { uploader.execute() }
                val result = uploadBody.bodyToCommonResult()
                if (!result.isSuccess) {
                    continue
                }
                val localAudioJson = SharedPreference.get(audioPath)
                // If nothing is stored under the path, Gson returns null, and the later copy
                // throws into the generic catch.
                val localAudio = Gson().fromJson(localAudioJson, Audio::class.java)

                val pageResult = runBlocking { pageUrl(topicId, pageId) }
                if (!pageResult.isSuccess) {
                    continue
                }
                val remoteAudioList = pageResult.data!!.list
                var pageAudioList: MutableList<Audio> = ArrayList()
                if (!remoteAudioList.isNullOrEmpty()) {
                    pageAudioList = remoteAudioList.toMutableList()
                }
                // The new audio is appended after the remote list with the uploaded URL as
                // url, and the whole list is saved.
                pageAudioList.add(localAudio.copy(url = result.data!!.uploadPic))
                val audioJson = Gson().toJson(pageAudioList)
                val saveRet = runBlocking { saveAudioNetwork(topicId, segmentId, pageId, audioJson) }
                if (!saveRet.isSuccess) {
                    continue
                }
                // The stored entry is removed only once the list is saved, so syncAudio can retry.
                SharedPreference.remove(audioPath)
                // 删除本地录音文件
                file.delete()
                "TopicReloadAudio".postEvent()
            } catch (e: InterruptedException) {
                // With the flag cleared, the loop ends and this thread cannot run again.
                isRunning = false
            } catch (e: Exception) {
                // Any other error is printed, and the loop goes on to the next path.
                e.printStackTrace()
            }
        }
    }
}
