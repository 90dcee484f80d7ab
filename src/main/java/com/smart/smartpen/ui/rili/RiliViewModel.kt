/*
 * Holds the shared state of the rili screens, reading its start route and an optional id from
 * SavedStateHandle; checkDetail stores that id and calls the inherited navigateTo with "rili_add".
 */
package com.smart.smartpen.ui.rili

import androidx.lifecycle.SavedStateHandle

import com.smart.base.ui.BaseViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class RiliViewModel(val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    companion object {
        const val TAG = "RiliViewModel"
    }

    private val _startRoute =MutableStateFlow(savedStateHandle.get<String>("route") ?: "rili_list")
    val startRoute: StateFlow<String> = _startRoute
    var edit=false

    var detailID =""

    fun checkDetail(){
        // A missing id becomes an empty string and fails the check, so detailID keeps its previous
        // value.
        val domainID =savedStateHandle.get<String>("id") ?: ""
        if (domainID.isNotEmpty()) {
            detailID =domainID
            navigateTo("rili_add")
        }
    }


}
