/*
 * Shows the bottom-navigation main screen to a logged-in user. onResume sends a logged-out user to
 * the splash screen. On the first resume with a login, it inflates the layout and ties the nav bar
 * to the nav controller. It also acts on the "active" extra that startMainActivity puts in the
 * intent.
 */
package com.smart.smartpen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.smart.base.account.AccountManager
import com.smart.base.log.L
import com.smart.base.ui.BaseActivity
import com.smart.base.utils.openBrowser
import com.smart.smartpen.databinding.ActivityMainBinding
import com.smart.smartpen.ui.device.DeviceActivity
import com.smart.smartpen.ui.splash.SplashActivity

class MainActivity : BaseActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Makes sure the layout and listeners are built only once per instance, however often the
     * activity resumes.
     */
    private var inited = false

    companion object {
        fun startMainActivity(context: Context, active: Boolean = false) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("active", active)
            context.startActivity(intent)
        }
    }

    /**
     * No content view is set here; onResume creates it on the first logged-in resume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // singleTask: a later startMainActivity reaches this instance here, so its extras are kept for
    // initView.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (AccountManager.get().isLogin().not()) {
            SplashActivity.start(this)
            return
        }
        // A logged-out resume has already returned above, so the view stays unbuilt until a resume
        // with a logged-in account.
        if (inited) return
        initView()
        inited = true
    }

    private fun initView() {
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val navView: BottomNavigationView = binding.navView
        val navHostFragment = findNavController(R.id.nav_host_fragment_activity_main)
        navView.setupWithNavController(navHostFragment)

        navHostFragment.addOnDestinationChangedListener { controller, destination, arguments ->
            L.i("zhong", "onDestinationChanged: ${destination.label}")
            // Choosing the destination with this label opens an external browser page, then pops
            // back so that destination does not stay shown.
            if (destination.label == "耗材") {
                "https://store.example".openBrowser();
                controller.popBackStack()
            }
        }

        JVerificationInterface.dismissLoginAuthActivity()
        if (intent.getBooleanExtra("active", false)) {
            DeviceActivity.start(this)
        }
    }

    override fun fitSystemWindows(): Boolean {
        return true
    }
}
