/*
 * Launches MainActivity under Robolectric in two account states, with TestApp holding the shared
 * setup. After TestApp.logout, the intent the activity starts must name SplashActivity. After
 * TestApp.login against the in-process server, the nav host's primary fragment must be
 * IndexFragment, and then FileFragment once the bottom bar selects the file item.
 */
package com.smart.smartpen

import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.smart.smartpen.ui.splash.SplashActivity
import com.smart.smartpen.ui.tab.file.FileFragment
import com.smart.smartpen.ui.tab.index.IndexFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S1: the launcher sends a logged-out user to the splash screen and shows a logged-in user the tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun loggedOutGoesToSplash() {
        TestApp.logout()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggedInShowsTabs() {
        // Reading TestApp.server starts the in-process server once and points the app at it, so
        // this must come before login, which sends the app's own login request to it.
        TestApp.server
        TestApp.login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestApp.idle()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is IndexFragment)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_file
        // The tab change goes through the navigation controller, so the main looper is run before
        // the primary fragment is checked.
        TestApp.idle()
        assertTrue(host.childFragmentManager.primaryNavigationFragment is FileFragment)
    }
}
