/*
 * Shows the splash layout and, after a two-second delay posted to the main looper, opens the
 * tutorial on first run or the dashboard otherwise.
 */
package com.obmerix.photoeditor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.obmerix.photoeditor.activities.TutorialActivity
import com.obmerix.photoeditor.utills.PrefUtils

class Splash : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Each branch calls finish() after starting the next screen, so the back button never
        // returns to the splash.
        Handler(mainLooper).postDelayed({
            if (PrefUtils.isFirstRun(this)) {
                startActivity(Intent(this, TutorialActivity::class.java))
                finish()
            } else{
                startActivity(Intent(this, Dashboard::class.java))
                finish()
            }
        }, 2000)
    }
}
