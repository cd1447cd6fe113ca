package com.obmerix.photoeditor.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.obmerix.photoeditor.services.QuickAction
import com.obmerix.photoeditor.services.QuickTileService
import com.obmerix.photoeditor.services.ScreenshotService

/**
 * Asks for screen-capture consent and keeps it for later captures. With "startService" true in its
 * intent it also starts ScreenshotService with the consent. It has no layout of its own.
 */
class ProjectionPermission : AppCompatActivity() {

    private val consentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                QuickAction.permissionIntent = data
                sendBroadcast(Intent(QuickTileService.ACTION_PERMISSION_RECEIVER).apply {
                    setPackage(packageName)
                    putExtra(QuickTileService.KEY_PERMISSION_DATA, data)
                })
                if (intent.getBooleanExtra("startService", false)) {
                    startService(Intent(this, ScreenshotService::class.java).apply {
                        putExtra(ScreenshotService.EXTRA_RESULT_CODE, result.resultCode)
                        putExtra(ScreenshotService.EXTRA_RESULT_INTENT, data)
                        // The rectangle and OCR flag a quick shot asked for before consent was given.
                        putExtra(ScreenshotService.EXTRA_QUICK_SHOT, intent.getParcelableExtra<RectF>(ScreenshotService.EXTRA_QUICK_SHOT))
                        putExtra(ScreenshotService.EXTRA_OCR_ACTION, intent.getBooleanExtra(ScreenshotService.EXTRA_OCR_ACTION, false))
                    })
                }
            }
            finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        consentLauncher.launch(manager.createScreenCaptureIntent())
    }
}
