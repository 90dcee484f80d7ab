package com.smart.base.ui

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.smart.base.R

abstract class FragmentContainer : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val frameLayout = FrameLayout(this)
		// replace needs a container id, and this layout is built in code. The id stays the same
		// across recreation, so a restored fragment finds its container.
		frameLayout.id = R.id.fragment_container
		setContentView(frameLayout)
		// A recreated activity already holds its restored fragment.
		if (savedInstanceState != null) return
		// Allowing state loss means no exception if state was already saved.
		supportFragmentManager.beginTransaction()
			.replace(frameLayout.id, createFragment())
			.commitAllowingStateLoss()
	}

	abstract fun createFragment(): Fragment
}
