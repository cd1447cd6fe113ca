/*
 * Turns the quick-action broadcasts into launches of the matching screen or service. Each receive
 * first closes system dialogs. It then looks up a stored screen-capture permission, preferring
 * QuickAction.permissionIntent and falling back to QuickTileService's copy. The intent's action
 * picks one branch: QS and OCR open QuickShotActivity in a fresh task, DRAW brings Dashboard
 * forward with the same action, and SCREENSHOT starts ScreenshotService with that permission or,
 * failing that, opens ProjectionPermission. A null context makes every step a no-op, and a null
 * intent or action ends the call before any branch runs.
 */
package com.obmerix.photoeditor.receivers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.obmerix.photoeditor.Dashboard
import com.obmerix.photoeditor.activities.ProjectionPermission
import com.obmerix.photoeditor.activities.QuickShotActivity
import com.obmerix.photoeditor.services.QuickAction
import com.obmerix.photoeditor.services.QuickTileService
import com.obmerix.photoeditor.services.ScreenshotService

class ActionReceiver : BroadcastReceiver() {

    /**
     * Actions handled by this receiver
     * */
    companion object {
        /**
         * Action strings that QuickAction sets on its notification buttons' intents; the when
         * below matches them exactly.
         */
        const val ACTION_DRAW: String = "actionDraw"
        const val ACTION_QS: String = "actionQS"
        const val ACTION_SCREENSHOT = "actionScreenshot"
        const val ACTION_OCR: String = "actionOCR"
    }

    private var screenPermission: Intent? = null

    override fun onReceive(context: Context?, intent: Intent?) {

        context?.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))

        // Re-read on every broadcast so that a permission granted since the last one is picked up.
        screenPermission = QuickAction.permissionIntent

        if (screenPermission == null) {
            screenPermission = QuickTileService.getScreenPermission()
        }
        intent?.let {
            if (it.action == null) {
                return
            }

            when (it.action) {
                ACTION_QS -> {
                    context?.startActivity(Intent(context, QuickShotActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    })
                }

                ACTION_SCREENSHOT -> {

                    var service: ComponentName? = null
                    if (screenPermission != null) {
                        // startService returns null when the service cannot be found, which sends
                        // control to the permission branch below.
                        service = context?.startService(
                            Intent(context, ScreenshotService::class.java).apply {
                                putExtra("resultCode", Activity.RESULT_OK)
                                putExtra("resultIntent", screenPermission)
                            }
                        )
                    }
                    // No permission yet or the service could not be started: ask for it
                    if (service == null) {
                        context?.startActivity(
                            Intent(context, ProjectionPermission::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                putExtra("startService", true)
                            }
                        )
                    }
                }

                ACTION_DRAW -> {
                    context?.startActivity(Intent(context, Dashboard::class.java).apply {
                        flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        // The action is copied onto the Dashboard intent, and CLEAR_TOP clears any
                        // activities above an existing Dashboard instance in its task.
                        action = ACTION_DRAW
                    })
                }

                ACTION_OCR -> {
                    context?.startActivity(Intent(context, QuickShotActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtra("startService", true)
                        putExtra(ACTION_OCR, true)
                    })
                }

                else -> Log.i(javaClass.simpleName, "onReceive: No valid action")
            }
        }

    }

}
