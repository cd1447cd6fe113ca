/*
 * Foreground service that keeps a notification with four buttons (screenshot, draw, OCR and quick
 * shot), each firing a broadcast to ActionReceiver. showNotification builds the custom layout and
 * calls startForeground, so every call replaces the same notification under one ID rather than
 * adding another. The service posts it once on creation and again whenever one of the screen or
 * user events arrives, but only while PrefUtils.showQuickActions allows. The static
 * permissionIntent is shared state that ActionReceiver and QuickTileService read when starting
 * ScreenshotService.
 */
package com.obmerix.photoeditor.services

import android.app.KeyguardManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.obmerix.photoeditor.R
import com.obmerix.photoeditor.receivers.ActionReceiver
import com.obmerix.photoeditor.receivers.ActionReceiver.Companion.ACTION_DRAW
import com.obmerix.photoeditor.receivers.ActionReceiver.Companion.ACTION_OCR
import com.obmerix.photoeditor.receivers.ActionReceiver.Companion.ACTION_QS
import com.obmerix.photoeditor.receivers.ActionReceiver.Companion.ACTION_SCREENSHOT
import com.obmerix.photoeditor.utills.PrefUtils

class QuickAction : Service() {

    /**
     * Companion object is for public use
     * */
    companion object {
        /**
         * JvmStatic exposes the field as a static on the class for Java callers; null means no
         * capture permission is held here.
         */
        @JvmStatic
        var permissionIntent: Intent? = null
    }

    private val NOTIFICATION_CHANNEL = "QuickActionChannel"
    private val NOTIFICATION_ID: Int = 101

    /**
     * The same receiver handles all five events, and the incoming intent itself is ignored.
     */
    private val notificationUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (PrefUtils.showQuickActions(context))
                showNotification(context)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Five separate registrations of one receiver; the single unregisterReceiver in onDestroy
        // removes all of them.
        registerReceiver(notificationUpdateReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
        registerReceiver(notificationUpdateReceiver, IntentFilter(Intent.ACTION_SCREEN_ON))
        registerReceiver(notificationUpdateReceiver, IntentFilter(Intent.ACTION_USER_PRESENT))
        registerReceiver(notificationUpdateReceiver, IntentFilter(Intent.ACTION_USER_BACKGROUND))
        registerReceiver(notificationUpdateReceiver, IntentFilter(Intent.ACTION_USER_FOREGROUND))
        showNotification(this)
    }

    override fun onDestroy() {
        unregisterReceiver(notificationUpdateReceiver)
        super.onDestroy()
    }

    private fun showNotification(context: Context) {

        // Channels exist only from Android O, and creating one again with the same ID does not add
        // a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        val remoteView = RemoteViews(packageName, R.layout.layout_action_notification).apply {

            val ssIntent = Intent(context, ActionReceiver::class.java).apply {
                action = ACTION_SCREENSHOT
            }
            // All four use request code 0 but different actions, so the system treats them as
            // distinct PendingIntents instead of one shared one.
            val ssPendingIntent: PendingIntent =
                PendingIntent.getBroadcast(context, 0, ssIntent, 0)

            val drawIntent = Intent(context, ActionReceiver::class.java).apply {
                action = ACTION_DRAW
            }
            val editorPendingIntent: PendingIntent =
                PendingIntent.getBroadcast(context, 0, drawIntent, 0)

            val ocrIntent = Intent(context, ActionReceiver::class.java).apply {
                action = ACTION_OCR
            }
            val ocrPendingIntent: PendingIntent =
                PendingIntent.getBroadcast(context, 0, ocrIntent, 0)

            val qsIntent = Intent(context, ActionReceiver::class.java).apply {
                action = ACTION_QS
            }
            val qsPendingIntent: PendingIntent =
                PendingIntent.getBroadcast(context, 0, qsIntent, 0)

            setOnClickPendingIntent(R.id.layoutSS, ssPendingIntent)
            setOnClickPendingIntent(R.id.layoutDraw, editorPendingIntent)
            setOnClickPendingIntent(R.id.layoutOCR, ocrPendingIntent)
            setOnClickPendingIntent(R.id.layoutQS, qsPendingIntent)
        }

        // setAutoCancel(false) keeps the notification in place after a button is tapped.
        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.ic_logo_svg)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(remoteView)
            .setAutoCancel(false)
            .setSound(null)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)

        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // While the device is locked, the notification is demoted to minimum priority;
        // VISIBILITY_SECRET above already hides it on a secure lock screen.
        if (keyguardManager.isKeyguardLocked) {
            builder.setPriority(NotificationCompat.PRIORITY_MIN)
        }
        // Using the same NOTIFICATION_ID each time updates the shown notification in place.
        startForeground(NOTIFICATION_ID, builder.build())
    }

    private fun createNotificationChannel() {
        val importance = NotificationManager.IMPORTANCE_DEFAULT

        val channel = NotificationChannel(NOTIFICATION_CHANNEL, "Quick Actions", importance).apply {
            description = "Notification to show quick actions."
            setSound(null, null)
        }
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Returns null because the service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
