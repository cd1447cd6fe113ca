/*
 * Walks the first-launch path. launch() starts Splash from the launcher intent and checks that it
 * opens its next screen only after its 2 s delay. The test then pages the tutorial with Next until
 * it opens Dashboard. PrefUtils' first-run flag links the two launches: it stays set through the
 * tutorial, the last Next clears it, and the second launch goes straight to Dashboard.
 */
package com.obmerix.photoeditor

import android.os.Looper
import android.widget.TextView
import com.obmerix.photoeditor.activities.TutorialActivity
import com.obmerix.photoeditor.utills.PrefUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the main looper's shadow afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Starts Splash from the launcher intent, lets its 2 s delay pass, returns what it opened. */
    private fun launch(): android.content.Intent {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(Splash::class.java.name, launcher.component!!.className)
        val splash = Robolectric.buildActivity(Splash::class.java, launcher).setup().get()
        // 1900 ms then 200 ms brackets the 2 s delay: nothing has started at 1.9 s, and by 2.1 s
        // Splash has started its next screen and is finishing.
        looper.idleFor(Duration.ofMillis(1900))
        assertNull("nothing opens before 2 s", shadowOf(splash).peekNextStartedActivity())
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    /** First run shows the tutorial, Next pages through it to Dashboard, later runs skip it. */
    @Test
    fun firstRunTutorialThenStraightToDashboard() {
        val tutorialIntent = launch()
        assertEquals(TutorialActivity::class.java.name, tutorialIntent.component!!.className)
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, tutorialIntent).setup().get()
        looper.idle()
        fun pageText() = tutorial.findViewById<TextView>(R.id.text).text.toString()
        assertEquals("Edit a photo from the camera, the gallery or your recent images", pageText())

        val next = tutorial.findViewById<android.view.View>(R.id.btnNext)
        // Four clicks move from page 0 to page 4. Each waits 1 s for the page change to settle,
        // and none may open Dashboard.
        repeat(4) {
            next.performClick()
            looper.idleFor(Duration.ofSeconds(1))
            assertNull("Dashboard opened before the last page", shadowOf(tutorial).peekNextStartedActivity())
        }
        val pager = tutorial.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)
        assertEquals(4, pager.currentItem)
        // The flag is still set on the last page, and only leaving the tutorial clears it.
        assertTrue(PrefUtils.isFirstRun(app))
        next.performClick()
        assertEquals(Dashboard::class.java.name, shadowOf(tutorial).nextStartedActivity.component!!.className)
        assertTrue(tutorial.isFinishing)
        assertFalse(PrefUtils.isFirstRun(app))

        assertEquals(Dashboard::class.java.name, launch().component!!.className)
    }
}
