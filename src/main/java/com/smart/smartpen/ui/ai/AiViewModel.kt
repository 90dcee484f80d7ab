/*
 * Holds the state for the AI drawing screens: the filename, the prompt text, the chosen model and
 * the model list fetched from the server as soon as the view model is created. The user picks a
 * model from a dialog built from that list. Starting a draw packs the filename, prompt and model
 * name into a Bundle and opens AiDrawActivity. The Compose state fields recompose the screens when
 * they are assigned.
 */
package com.smart.smartpen.ui.ai

import android.os.Bundle

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.smart.smartpen.api.ai.aiDrawModel
import com.smart.smartpen.bean.ai.AiModel
import com.smart.smartpen.ui.ai.draw.AiDrawActivity
import com.smart.smartpen.ui.draw.DrawBaseViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AiViewModel(
    savedStateHandle: SavedStateHandle
) : DrawBaseViewModel() {

    /**
     * Seeded from saved-state arguments, falling back to an empty string; filename is read-only
     * after creation.
     */
    val filename by mutableStateOf(savedStateHandle["filename"] ?: "")
    var desc by mutableStateOf(savedStateHandle["desc"] ?: "")
    /**
     * Placeholder until loading succeeds; if the fetched list is empty, this blank model's name is
     * what gets sent.
     */
    var model by mutableStateOf(AiModel("", "", ""))
    /**
     * A plain list rather than Compose state, so replacing its contents does not trigger
     * recomposition.
     */
    var models: MutableList<AiModel> = ArrayList()

    var createPic by mutableStateOf("")
    var drawing by mutableStateOf(false)
    var loadingDrawing by mutableStateOf(true)

    var createJob: Job? = null

    init {
        loadModels()
    }

    private fun loadModels() {
        viewModelScope.launch {
            showLoading()
            val response = aiDrawModel()
            // On failure the list and model keep their previous values, and loading is hidden
            // either way; a successful response with null data throws here.
            if (response.isSuccess) {
                val aiModelList = response.data!!
                if (aiModelList.banner.isNotEmpty()) {
                    model = aiModelList.banner.first()
                }
                // Clearing first replaces the list instead of appending when loading runs again.
                models.clear()
                models.addAll(aiModelList.banner)
            }
            hideLoading()
        }
    }

    fun showSelectModel(){
        val act = activity() ?: return
        val builder = AiModelDialog.Builder(act)
        models.forEach {
            // Tapping an item only dismisses the dialog; the new choice arrives through
            // selectedListener below.
            builder.addItem(it) { _, dialog ->
                dialog.dismiss()
            }
        }
        builder.selected(model)
        builder.selectedListener {
            model = it
        }
        builder.build().show()
    }

    fun startAiDraw() {
        // An empty prompt shows a toast and returns before drawing is set.
        if (desc.isEmpty()) {
            showToast("请输入描述")
            return
        }
        drawing = true
        viewModelScope.launch {
            aiDrawing()
        }

    }

    private suspend fun aiDrawing() {
        val bundle = Bundle()
        bundle.putString("filename", filename)
        bundle.putString("content", desc)
        bundle.putString("model", model.name)
        // Throws if no activity is available at this point.
        AiDrawActivity.start(activity()!!, bundle)
    }

    /**
     * Does nothing when createJob is null.
     */
    fun jobCancel() {
        createJob?.cancel()
    }

}
