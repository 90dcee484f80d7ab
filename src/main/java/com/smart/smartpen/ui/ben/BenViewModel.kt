/*
 * Holds the state for a refill screen: two Compose lists (owned and available products), dialog
 * flags, the product shown in the add dialog, an activation code, and a start route taken from the
 * saved-state handle. On creation, one coroutine loads the owned list and then the available list
 * between showLoading and hideLoading. Adding or deleting calls the matching api function. On
 * success it reloads the owned list and posts "TopicPreloadProduct", which onEvent answers with
 * another reload. The add flow needs showAddDialog before addMaterial, and the delete flow needs
 * showDeleteDialog to set deleteID before deleteProduct.
 */
package com.smart.smartpen.ui.ben

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.weldavex.lib_pen.PenViewModel
import com.smart.base.event.EventObtain
import com.smart.base.event.postEvent
import com.smart.smartpen.api.ben.addProduct
import com.smart.smartpen.api.ben.myProduct
import com.smart.smartpen.api.ben.product
import com.smart.smartpen.api.ben.productDelete
import com.smart.smartpen.bean.ben.Product
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BenViewModel(savedStateHandle: SavedStateHandle) : PenViewModel() {

    // 用于存储更多笔芯的列表数据
    val moreBenList: SnapshotStateList<Product> = mutableStateListOf()

    // 用于存储我的笔芯的列表数据
    val myBenList: SnapshotStateList<Product> = mutableStateListOf()

    // 笔芯产品的ID
    var productId by mutableStateOf("")

    // 控制是否显示添加笔芯的对话框
    private val _showAddDialog = MutableStateFlow(false)
    val showAddDialog: StateFlow<Boolean> = _showAddDialog

    // 当前显示的笔芯产品
    private val _showItem = MutableStateFlow<Product?>(null)
    val showItem: StateFlow<Product?> = _showItem

    // 存储激活码
    private val _activeCode = MutableStateFlow("AA88")
    /**
     * "AA88" is the starting code; updateActiveCode replaces it, and addMaterial refuses an empty
     * one.
     */
    val activeCode: StateFlow<String> = _activeCode

    // 更新激活码
    fun updateActiveCode(code: String) {
        _activeCode.update {
            code
        }
    }

    // 启动路由的状态
    private val _startRoute = MutableStateFlow(savedStateHandle.get<String>("startRoute") ?: "ben_home")
    /**
     * Falls back to "ben_home" when the saved state has no "startRoute" string.
     */
    val startRoute: StateFlow<String> = _startRoute

    // 存储选中的产品ID
    var selectedPid = savedStateHandle.get<String>("pid") ?: ""

    // 控制是否显示删除笔芯的对话框
    private val _showDeleteDialog = MutableStateFlow(false)
    val showDeleteDialog: StateFlow<Boolean> = _showDeleteDialog

    // 该页面的viewModel需要订阅的主题
    override fun topics(): Array<String> {
        // Keeps the parent's topics and adds the name that onEvent handles.
        return super.topics().plus("TopicPreloadProduct")
    }

    // 页面初始化块，加载我的笔芯列表和更多笔芯列表
    init {
        viewModelScope.launch {
            showLoading()
            // These run one after the other, so the available-list request starts only after the
            // owned-list call returns.
            loadMyBenList()
            loadProductList()
            hideLoading()
        }
    }

    // 加载我的笔芯列表方法
    private suspend fun loadMyBenList() {
        myProduct().apply {
            if (isSuccess) {
                // Clearing first means each reload after an add, a delete or an event replaces the
                // list instead of appending to it.
                myBenList.clear()
                myBenList.addAll(data!!.list)
            } else {
                showToast(resultMessage)
            }
        }
    }

    // 加载更多笔芯列表方法
    private suspend fun loadProductList() {
        product().apply {
            if (isSuccess) {
                moreBenList.addAll(data!!.list)
            } else {
                showToast(resultMessage)
            }
        }
    }

    // 显示添加对话框
    fun showAddDialog(item: Product) {
        // The item is stored before the flag turns true, so showItem is already set when the
        // dialog becomes visible.
        _showItem.update {
            item
        }
        _showAddDialog.value = true
    }

    // 隐藏添加对话框
    fun hideAddDialog() {
        _showAddDialog.value = false
        _showItem.update {
            null
        }
    }

    // 添加笔芯方法
    fun addMaterial() {
        // The item must be read before hideAddDialog resets showItem to null; otherwise the next
        // check would always return.
        val item = showItem.value
        hideAddDialog()
        item ?: return
        if (activeCode.value.isEmpty()) {
            showToast("请输入激活码")
            return
        }
        viewModelScope.launch {
            showLoading()
            // Sends the product's bookNum together with the current code, for example "AA88" if it
            // was never edited.
            addProduct(item.bookNum, activeCode.value).apply {
                if (isSuccess) {
                    showToast("添加成功")
                    loadMyBenList()
                    "TopicPreloadProduct".postEvent()
                } else {
                    showToast(resultMessage)
                }
            }
            hideLoading()
        }
    }

    // ID，用于删除笔芯
    var deleteID: String? = ""

    // 显示删除对话框
    fun showDeleteDialog(id: String) {
        deleteID = id
        _showDeleteDialog.update {
            true
        }
    }

    // 删除笔芯方法
    fun deleteProduct() {
        if (deleteID == null) {
            return
        }
        viewModelScope.launch {
            showLoading()
            productDelete(deleteID ?: "").apply {
                if (isSuccess) {
                    showToast("删除成功")
                    loadMyBenList()
                    "TopicPreloadProduct".postEvent()
                } else {
                    showToast(resultMessage)
                }
            }
            hideLoading()
            // The delete dialog closes only after the request ends, whether it succeeded or
            // failed, while addMaterial closes its dialog before sending.
            hideDeleteDialog()
        }
    }

    // 隐藏删除对话框
    fun hideDeleteDialog() {
        _showDeleteDialog.update {
            false
        }
    }

    // 观察到事件的处理方法
    override fun onEvent(event: EventObtain) {
        // Only "TopicPreloadProduct" is handled; it reloads the owned list without showing
        // loading, and any other name does nothing.
        when (event.name) {
            "TopicPreloadProduct" -> {
                viewModelScope.launch {
                    loadMyBenList()
                }
            }
        }
    }

}
