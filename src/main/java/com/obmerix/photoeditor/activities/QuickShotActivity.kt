/*
 * Turns a rectangle dragged on the SelectShot view into a screenshot request. If screen-capture
 * consent is already held, in QuickAction.permissionIntent or from
 * QuickTileService.getScreenPermission(), the rectangle and OCR flag go straight to
 * ScreenshotService with RESULT_OK. If not, they go to ProjectionPermission, which asks for
 * consent and starts the service only when the forwarded "startService" flag is true. The activity
 * finishes after one selection either way.
 */
package com.obmerix.photoeditor.activities

import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obmerix.photoeditor.R
import com.obmerix.photoeditor.receivers.ActionReceiver
import com.obmerix.photoeditor.services.QuickAction
import com.obmerix.photoeditor.services.QuickTileService
import com.obmerix.photoeditor.services.ScreenshotService
import com.obmerix.photoeditor.views.SelectShot

private const val TAG = "QuickShotActivity"

/**
 * A see-through screen over the display: the rectangle dragged on it is captured by
 * ScreenshotService, and read as text when the intent asks for OCR.
 */
class QuickShotActivity : AppCompatActivity(), SelectShot.ShotListener {

    /**
     * The SelectShot view reports the dragged rectangle back through onShotSelected, the
     * ShotListener method below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_shot)
        findViewById<SelectShot>(R.id.selectShot).setListener(this)
    }

    override fun onShotSelected(rect: RectF) {
        // The value in QuickAction is tried first; the QuickTileService lookup runs only when that
        // is null.
        val permission = QuickAction.permissionIntent ?: QuickTileService.getScreenPermission()
        if (permission == null) {
            startActivity(Intent(this, ProjectionPermission::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("startService", intent.getBooleanExtra("startService", false))
                putExtra(ScreenshotService.EXTRA_QUICK_SHOT, RectF(rect))
                // The OCR flag arrives under ActionReceiver.ACTION_OCR but leaves under
                // ScreenshotService.EXTRA_OCR_ACTION, the key ProjectionPermission reads back.
                putExtra(ScreenshotService.EXTRA_OCR_ACTION, intent.getBooleanExtra(ActionReceiver.ACTION_OCR, false))
            })
        } else {
            startService(Intent(this, ScreenshotService::class.java).apply {
                putExtra(ScreenshotService.EXTRA_RESULT_CODE, RESULT_OK)
                putExtra(ScreenshotService.EXTRA_RESULT_INTENT, permission)
                putExtra(ScreenshotService.EXTRA_QUICK_SHOT, RectF(rect))
                putExtra(ScreenshotService.EXTRA_OCR_ACTION, intent.getBooleanExtra(ActionReceiver.ACTION_OCR, false))
            })
        }
        finish()
    }
}
