/*
 * Logs its creation and finishes at once in onCreate, so it never shows a screen.
 */
package com.smart.smartpen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.smart.base.log.L

class NoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L.i("julyzhong", "NoActivity onCreate")
        finish()
    }
}
