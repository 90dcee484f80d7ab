package com.smart.base.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

abstract class FragmentContainer : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val frameLayout = FrameLayout(this)
		// replace needs a container id, and this layout is built in code.
		frameLayout.id = View.generateViewId()
		setContentView(frameLayout)
		// Allowing state loss means no exception if state was already saved.
		supportFragmentManager.beginTransaction()
			.replace(frameLayout.id, createFragment())
			.commitAllowingStateLoss()
	}

	abstract fun createFragment(): Fragment
}
