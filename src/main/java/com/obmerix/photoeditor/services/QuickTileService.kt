/*
 * Quick Settings tile that takes a screenshot on tap. A screen-capture permission is kept in a
 * companion-level static. It is filled either by a non-exported broadcast carrying it under
 * KEY_PERMISSION_DATA or by copying QuickAction.permissionIntent, and ActionReceiver reads it
 * through getScreenPermission. With a permission in hand, a tap starts ScreenshotService. Without
 * one, or if the start fails, ProjectionPermission is opened with startService set to false, as it
 * also is when the tile is first added.
 */
package com.obmerix.photoeditor.services

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.service.quicksettings.TileService
import androidx.core.content.ContextCompat
import com.obmerix.photoeditor.activities.ProjectionPermission

class QuickTileService : TileService() {

    companion object {
        const val ACTION_PERMISSION_RECEIVER = "actionReceivePermission"
        const val KEY_PERMISSION_DATA = "keyPermissionData"

        /**
         * Static, so it outlives each service instance and is shared with every caller of
         * getScreenPermission.
         */
        private var screenPermission: Intent? = null

        fun setScreenPermission(data: Intent) {
            screenPermission = data
        }

        fun getScreenPermission(): Intent? {
            return screenPermission
        }
    }

    private var mReceiver: ScreenPermissionReceiver? = null

    override fun onCreate() {
        super.onCreate()

        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_PERMISSION_RECEIVER)

        val receiver = ScreenPermissionReceiver()
        mReceiver = receiver
        ContextCompat.registerReceiver(
            this,
            receiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onClick() {
        super.onClick()

        sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        if (screenPermission == null) {
            // Copied only when empty, so a value received by broadcast takes precedence over
            // QuickAction's.
            screenPermission = QuickAction.permissionIntent
        }

        val service = screenPermission?.let {

            startService(
                Intent(
                    this@QuickTileService,
                    ScreenshotService::class.java
                ).apply {
                    putExtra("resultCode", Activity.RESULT_OK)
                    putExtra("resultIntent", screenPermission)
                }
            )
        }
        // Null when no permission was held or startService could not find the service.
        if (service == null) {
            startActivity(Intent(this@QuickTileService, ProjectionPermission::class.java).apply {
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("startService", false)
            })
        }
    }

    override fun onTileAdded() {
        startActivity(Intent(this@QuickTileService, ProjectionPermission::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("startService", false)
        })
    }

    override fun onDestroy() {


        mReceiver?.apply {
            try {
                // Wrapped so that a failure to unregister during teardown is only logged and
                // onDestroy still reaches super.
                unregisterReceiver(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onDestroy()
    }

    private class ScreenPermissionReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val permissionData = it.getParcelableExtra<Intent>(KEY_PERMISSION_DATA)
                // An intent without the extra leaves any earlier permission in place.
                permissionData?.apply {
                    screenPermission = this
                }
            }
        }
    }

}
