/*
 * Takes a single screenshot through the media projection API and hands it to an editing screen.
 * onStartCommand does one of two things. When no result intent is supplied, it asks
 * ProjectionPermission for consent. Otherwise it goes foreground and, half a second later, starts
 * a projection whose virtual display draws into an ImageTransmogrifier surface. The transmogrifier
 * encodes the first frame as PNG and calls processImage, which saves the file on a worker thread,
 * registers it with the media scanner, opens OcrActivity or DrawingActivity and then tears the
 * capture down. The handler built in onCreate must exist before capture starts, since the image
 * and projection callbacks run on its background thread.
 */
package com.obmerix.photoeditor.services

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaScannerConnection
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Process
import android.util.Log
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import com.obmerix.photoeditor.R
import com.obmerix.photoeditor.activities.DrawingActivity
import com.obmerix.photoeditor.activities.OcrActivity
import com.obmerix.photoeditor.activities.ProjectionPermission
import com.obmerix.photoeditor.utills.Constants
import com.obmerix.photoeditor.utills.ImageTransmogrifier
import com.obmerix.photoeditor.utills.Utils
import java.io.FileOutputStream

class ScreenshotService : Service() {

    private var projection: MediaProjection? = null
    private var vdisplay: VirtualDisplay? = null
    private var imageTransmogrifier: ImageTransmogrifier? = null
    /**
     * Background thread whose looper backs handler; it is started in onCreate and quit in
     * onDestroy.
     */
    private val handlerThread = HandlerThread(javaClass.simpleName, Process.THREAD_PRIORITY_BACKGROUND)
    /**
     * Exposed read-only so ImageTransmogrifier can receive its image callbacks on the background
     * thread; it stays null until onCreate runs.
     */
    var handler: Handler? = null
        private set
    var windowManager: WindowManager? = null
        private set
    private var mgr: MediaProjectionManager? = null
    private var resultCode = 0
    private var resultData: Intent? = null
    /**
     * Set from EXTRA_OCR_ACTION on each start; it chooses whether the saved shot opens OcrActivity
     * (true) or DrawingActivity (false).
     */
    private var ocrIntent = false
    /**
     * Optional region from EXTRA_QUICK_SHOT, handed to ImageTransmogrifier for cropping; null
     * keeps the whole frame.
     */
    private var rect: RectF? = null

    override fun onCreate() {
        super.onCreate()
        mgr = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    override fun onStartCommand(i: Intent, flags: Int, startId: Int): Int {
        resultCode = i.getIntExtra(EXTRA_RESULT_CODE, -1)
        resultData = i.getParcelableExtra<Intent>(EXTRA_RESULT_INTENT)
        ocrIntent = i.getBooleanExtra(EXTRA_OCR_ACTION, false)
        rect = i.getParcelableExtra(EXTRA_QUICK_SHOT)

        // A non-null result intent means consent was already given; without it the service only
        // launches the permission activity and captures nothing itself.
        if (resultData != null) {
            foregroundify()
            // foregroundify has already returned when the delayed startCapture fires, so the
            // projection is obtained while the service is in the foreground.
            Handler(mainLooper).postDelayed({ startCapture() }, 500)
        } else {
            val ui = Intent(this, ProjectionPermission::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(ui)
        }
        // The system does not recreate the service after killing it; a new capture needs a new
        // start command.
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        stopCapture()
        // quitSafely lets callbacks already queued on the background thread finish before the
        // looper stops.
        handlerThread.quitSafely()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        // The service is only started, never bound, so any bind attempt throws.
        throw IllegalStateException("Binding not supported. Go away.")
    }

    /**
     * Called by ImageTransmogrifier with the encoded frame; file I/O and the activity launch run
     * on a fresh thread rather than on the handler thread.
     */
    fun processImage(png: ByteArray) {
        object : Thread() {
            override fun run() {
                // The name carries the current time in milliseconds, as in
                // screenshot_<millis>.png.
                val output = Utils.createNewFile(
                    this@ScreenshotService,
                    "screenshot_" + System.currentTimeMillis() + ".png"
                )
                try {
                    FileOutputStream(output).use { fos ->
                        fos.write(png)
                        fos.flush()
                        // sync forces the bytes to storage before the media scanner and the next
                        // activity read the file.
                        fos.fd.sync()
                    }
                    // Registers the PNG with the media store; the null callback means completion
                    // is not awaited.
                    MediaScannerConnection.scanFile(
                        this@ScreenshotService,
                        arrayOf(output.absolutePath),
                        arrayOf("image/png"),
                        null
                    )
                    Log.d("Screenshot", "run: saved: " + output.absolutePath)
                    if (ocrIntent) {
                        val i = Intent(this@ScreenshotService, OcrActivity::class.java)
                        // For both target activities, the imageUri extra carries a plain file
                        // path, not a content URI.
                        i.putExtra("imageUri", output.absolutePath)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(i)
                    } else {
                        val i = Intent(this@ScreenshotService, DrawingActivity::class.java)
                        i.putExtra("editorType", Constants.EditorType.IMAGE)
                        i.putExtra("imageUri", output.absolutePath)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(i)
                    }
                } catch (e: Exception) {
                    Log.e(javaClass.simpleName, "Exception writing out screenshot", e)
                }
                // Runs whether the save succeeded or failed, ending the projection and dropping
                // the foreground notification.
                stopCapture()
            }
        }.start()
    }

    /**
     * Because of the null check, repeat calls (processImage and then onDestroy) stop the
     * projection only once; stopForeground(true) also removes the notification.
     */
    private fun stopCapture() {
        if (projection != null) {
            projection!!.stop()
            vdisplay!!.release()
            projection = null
        }
        stopForeground(true)
    }

    /**
     * Runs on the main thread 500 ms after foregroundify; resultData is non-null here because
     * onStartCommand schedules this only when it is.
     */
    private fun startCapture() {
        // The projection is always requested with RESULT_OK
        projection = mgr!!.getMediaProjection(Activity.RESULT_OK, resultData!!)
        if (projection != null) {
            // Created before the virtual display, whose size and target surface come from it.
            imageTransmogrifier = ImageTransmogrifier(this, this, rect)
            val cb: MediaProjection.Callback = object : MediaProjection.Callback() {
                // Fires when the projection stops and releases the display that drew into the
                // reader.
                override fun onStop() {
                    vdisplay!!.release()
                }
            }
            // The display renders into the ImageReader surface at the reduced width and height, so
            // the first frame it produces triggers onImageAvailable.
            vdisplay = projection!!.createVirtualDisplay(
                "GDRAW",
                imageTransmogrifier!!.width,
                imageTransmogrifier!!.height,
                resources.displayMetrics.densityDpi,
                VIRT_DISPLAY_FLAGS,
                imageTransmogrifier?.surface,
                null,
                handler
            )
            projection!!.registerCallback(cb, handler)
        } else {
            // Without a projection there is nothing to capture, so the foreground notification is
            // dropped.
            stopCapture()
        }
    }

    private fun foregroundify() {
        val mgr = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; this one is created once and reused on later
            // starts.
            if (mgr.getNotificationChannel(CHANNEL_SCREENSHOT) == null) mgr.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_SCREENSHOT,
                    "Screenshot Service",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }

        val b = NotificationCompat.Builder(this, CHANNEL_SCREENSHOT)
        b.setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL)
        b.setContentTitle(getString(R.string.app_name))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setTicker(getString(R.string.app_name))
        // NOTIFY_ID keeps one notification for the service, and stopCapture removes it.
        startForeground(NOTIFY_ID, b.build())
    }

    companion object {
        const val EXTRA_RESULT_CODE = "resultCode"
        const val EXTRA_RESULT_INTENT = "resultIntent"
        const val EXTRA_OCR_ACTION = "actionOCR"
        const val EXTRA_QUICK_SHOT = "quickShot"
        const val VIRT_DISPLAY_FLAGS =
            DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY or DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC
        private const val NOTIFY_ID = 9906
        private const val CHANNEL_SCREENSHOT = "channel_screenshot"
    }
}
