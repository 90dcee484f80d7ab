/*
 * Holds screen state as StateFlows (navigation command, loading flag, centre toast) for a Compose
 * screen to collect, and the Command composable below carries out each posted command against the
 * current BaseActivity and NavHostController. Helpers such as startActivity, showToast and finish
 * act directly on an activity held weakly, so they do nothing until attach has been called. The
 * view model registers with EventBus at construction, using the topics from topics(), and
 * unregisters in onCleared.
 */
package com.smart.base.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.smart.base.event.EventBus
import com.smart.base.event.EventDispatcher
import com.smart.base.event.EventObtain
import com.smart.base.log.L
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), EventDispatcher {
    /**
     * Starts as None, so the Command composable does nothing on first collection; each request
     * replaces the value with a new Event wrapper.
     */
    private val _command = MutableStateFlow<Event<Command>>(Event(Command.None))
    val command: StateFlow<Event<Command>> = _command

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /**
     * Held weakly so that this ViewModel, which can outlive its activity, does not keep it alive;
     * every helper that reads it skips its work once it is null.
     */
    private var weakReference: WeakReference<BaseActivity>? = null

    protected var cancelRequest: (() -> Unit)? = null

    /**
     * topics() is read only once here, so a different result returned later does not change the
     * registration.
     */
    init {
        EventBus.get().register(this.topics(), this)
    }

    open fun attach(activity: BaseActivity) {
        weakReference = WeakReference(activity)
    }

    fun lifecycleOwner(): LifecycleOwner? {
        return weakReference?.get()
    }

    fun showLoading() {
        _loading.value = true
    }

    fun hideLoading() {
        _loading.value = false
    }

    /**
     * 导航
     */
    fun navigateTo(direction: String, launchSingleTop: Boolean = true) {
        _command.value = Event(Command.ToDirection(direction, launchSingleTop))
    }

    /**
     * 跳转Activity
     */
    fun activityTo(activity: Class<*>, bundle: Bundle = Bundle(), finish: Boolean = false) {
        _command.value = Event(Command.ToActivity(activity, bundle, finish))
    }

    fun finish() {
        activity()?.finish()
    }

    /**
     * 返回
     */
    fun navigateBack() {
        _command.value = Event(Command.Back)
    }

    /**
     * Toast
     */
    fun showToast(msg: String) {
        // The toast is dropped silently if no activity is attached or it has been collected.
        val activityRef = activity() ?: return
        Toast.makeText(activityRef, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 重置command
     */
    fun resetCommand() {
        // Posting None makes the Command composable a no-op for the value it receives next.
        _command.value = Event(Command.None)
    }

    internal val _toastEvent = MutableStateFlow(ToastEvent())
    val toastEvent: StateFlow<ToastEvent> = _toastEvent

    /**
     * 中间Toast
     */
    fun showCenterToast(msg: String, duration: Int = 2000, color: Color = Color.White) {
        _toastEvent.update {
            ToastEvent(true, msg, duration, color)
        }
        // Cancelling the pending hide gives each new toast its full duration: if a 2000 ms toast
        // is replaced after 1500 ms, the old job cannot hide the new toast 500 ms later.
        toastJob?.cancel()
        toastJob = viewModelScope.launch {
            delay(duration.toLong())
            _toastEvent.update { ToastEvent() }
        }
    }

    var toastJob: Job? = null

    /**
     * 跳转Activity
     */
    fun startActivity(
        activity: Class<*>,
        bundle: Bundle = Bundle(),
        finish: Boolean = false,
    ) {
        val activityRef = weakReference?.get()
        if (activityRef == null) {
            L.i("BaseViewModel", "startActivity, activity is null ${activity.simpleName}")
            return
        }
        val intent = Intent(activityRef, activity)
        intent.putExtras(bundle)
        activityRef.startActivity(intent)
        if (finish) {
            activityRef.finish()
        }
    }

    fun activity(): BaseActivity? {
        return weakReference?.get()
    }

    override fun onCleared() {
        super.onCleared()
        // The activity reference is dropped before the bus unregisters, and any pending request is
        // cancelled last through cancelRequest.
        weakReference?.clear()
        EventBus.get().unregister(this)
        cancelRequest?.invoke()
    }

    open fun topics(): Array<String> {
        return emptyArray()
    }

    override fun onEvent(event: EventObtain) {

    }
}


/**
 * 导航事件
 */
@Composable
fun Command(e: Event<Command>, controller: NavHostController? = null) {
    // The cast requires this composable to run inside a BaseActivity's content; any other context
    // throws.
    val activity = (LocalContext.current as BaseActivity)
    val command = e.cmd
    if (command is Command.ToDirection) {
        // ToDirection and Back do nothing when no controller is passed.
        controller?.navigate(command.direction) {
            launchSingleTop = command.launchSingleTop
        }
    } else if (command is Command.ToActivity) {
        val intent = Intent(activity, command.activity)
        intent.putExtras(command.bundle)
        activity.startActivity(intent)
        if (command.finish) {
            activity.finish()
        }
    } else if (command is Command.ShowToast) {
        Toast.makeText(activity, command.msg, Toast.LENGTH_SHORT).show()
    } else if (command is Command.Finish) {
        activity.finish()
    } else if (command is Command.Back) {
        controller?.run {
            // popBackStack returns false when there is no entry to pop, so going back from the
            // start destination finishes the activity.
            if (!controller.popBackStack()) {
                activity.finish()
            }
        }
    }
}
