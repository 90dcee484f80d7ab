/*
 * Sends a runtime permission request straight to the callback when every permission is already
 * granted, and otherwise through PermissionActivity, which asks the system and reports back.
 * requestPermissions stores the callback under a new request code and puts that code in the
 * activity's intent. The activity uses the code as the system request code, so
 * onRequestPermissionsResult gets it back and deliver can find the callback. Delivery and the
 * returned cancel function both remove the map entry, so a stored callback runs at most once.
 */
package com.smart.base.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions from any context: granted ones are answered at once, the rest through a
 * transparent PermissionActivity. The returned function cancels a pending request.
 */
object PermissionRequester {
    /**
     * Pending callbacks keyed by request code; an entry stays here until deliver or the cancel
     * function removes it.
     */
    private val callbacks = mutableMapOf<Int, (List<PermissionResult>) -> Unit>()
    private var nextCode = 1

    fun requestPermissions(
        context: Context,
        permissions: Array<String>,
        callback: (List<PermissionResult>) -> Unit
    ): () -> Unit {
        // When every permission is already granted, the callback is answered at once with each one
        // marked GRANTED and nothing is stored, so the returned cancel function does nothing.
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            callback(permissions.map { PermissionResult(it, State.GRANTED) })
            return {}
        }
        val code = nextCode++
        callbacks[code] = callback
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the activity.
        context.startActivity(Intent(context, PermissionActivity::class.java)
            .putExtra(PERMISSIONS_ARGUMENT_KEY, permissions)
            .putExtra(REQUEST_CODE_ARGUMENT_KEY, code)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return { callbacks.remove(code) }
    }

    internal fun deliver(code: Int, results: List<PermissionResult>) {
        callbacks.remove(code)?.invoke(results)
    }
}

/** Shows the system permission dialog and hands the answer back to PermissionRequester. */
class PermissionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when the activity is restored from saved state, so a recreated activity does not
        // ask a second time.
        if (savedInstanceState == null) {
            requestPermissions(intent.getStringArrayExtra(PERMISSIONS_ARGUMENT_KEY)!!,
                intent.getIntExtra(REQUEST_CODE_ARGUMENT_KEY, 0))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        PermissionRequester.deliver(requestCode, permissions.mapIndexed { i, p ->
            PermissionResult(p, when {
                // For each permission a granted result wins. Otherwise, if a rationale may still
                // be shown, the user can be asked again; if not, the denial is permanent. A
                // missing grant entry gives null, which counts as not granted.
                grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED -> State.GRANTED
                shouldShowRequestPermissionRationale(p) -> State.DENIED_TEMPORARILY
                else -> State.DENIED_PERMANENTLY
            })
        })
        finish()
    }
}
