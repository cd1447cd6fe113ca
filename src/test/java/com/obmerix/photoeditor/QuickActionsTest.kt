/*
 * Checks the quick-action notification and the quick settings tile. Notification buttons broadcast
 * to ActionReceiver, which opens Dashboard, ProjectionPermission or QuickShotActivity, or starts
 * ScreenshotService. Capture consent lives in two static slots, QuickAction.permissionIntent and
 * QuickTileService's screenPermission, and each path accepts either one, so forgetConsent empties
 * both after every test. Quick Shot tests drag on SelectShot and read the rectangle and OCR flag
 * from the service intent. saveFrame then feeds ScreenshotService PNG bytes and waits while it
 * writes the file on its own thread and opens OcrActivity or DrawingActivity.
 */
package com.obmerix.photoeditor

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.obmerix.photoeditor.activities.DrawingActivity
import com.obmerix.photoeditor.activities.OcrActivity
import com.obmerix.photoeditor.activities.ProjectionPermission
import com.obmerix.photoeditor.activities.QuickShotActivity
import com.obmerix.photoeditor.activities.drag
import com.obmerix.photoeditor.databinding.ActivityDrawingBinding
import com.obmerix.photoeditor.receivers.ActionReceiver
import com.obmerix.photoeditor.services.QuickAction
import com.obmerix.photoeditor.services.QuickTileService
import com.obmerix.photoeditor.services.ScreenshotService
import com.obmerix.photoeditor.utills.Constants
import com.obmerix.photoeditor.views.SelectShot
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuickActionsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The assertions use assertSame on this object, so the exact instance must reach the stored
     * slots and the capture intent.
     */
    private val consent = Intent("consent")

    @After
    fun forgetConsent() {
        // Both slots are static and would otherwise carry consent into the next test.
        QuickAction.permissionIntent = null
        // screenPermission is private, so reflection clears it, and the null receiver addresses
        // the static field.
        QuickTileService::class.java.getDeclaredField("screenPermission")
            .apply { isAccessible = true }.set(null, null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun notificationViews(): View {
        // Creating the service is enough to post its foreground notification. The custom content
        // view is then inflated into a throwaway FrameLayout so its buttons can be clicked like
        // ordinary views.
        val service = Robolectric.buildService(QuickAction::class.java).create().get()
        val views = shadowOf(service).lastForegroundNotification.contentView
        assertEquals(R.layout.layout_action_notification, views.layoutId)
        return views.apply(app, FrameLayout(app))
    }

    /** Taps a button of the quick-action notification; returns the screen ActionReceiver opens. */
    private fun tap(viewId: Int): Intent? {
        // The click fires the button's PendingIntent. Idling delivers the broadcast, and the
        // result is null when the receiver started a service instead of an activity.
        notificationViews().findViewById<View>(viewId).performClick()
        idle()
        return shadowOf(app).nextStartedActivity
    }

    private fun assertOpens(cls: Class<*>, intent: Intent?) = assertEquals(cls.name, intent?.component?.className)

    /**
     * A capture request must target ScreenshotService with RESULT_OK and the very consent intent
     * that was stored.
     */
    private fun assertCapture(intent: Intent?) {
        assertOpens(ScreenshotService::class.java, intent)
        assertEquals(Activity.RESULT_OK, intent!!.getIntExtra(ScreenshotService.EXTRA_RESULT_CODE, 0))
        assertSame(consent, intent.getParcelableExtra<Intent>(ScreenshotService.EXTRA_RESULT_INTENT))
    }

    @Test
    fun notificationButtonsBroadcastToActionReceiver() {
        val views = notificationViews()
        // All four clicks go to one inflated copy, and the broadcasts are recorded in click order,
        // matching the action list below.
        for (id in listOf(R.id.layoutSS, R.id.layoutDraw, R.id.layoutOCR, R.id.layoutQS)) views.findViewById<View>(id).performClick()
        val sent = shadowOf(app).broadcastIntents
        assertEquals(listOf("actionScreenshot", "actionDraw", "actionOCR", "actionQS"), sent.map { it.action })
        sent.forEach { assertOpens(ActionReceiver::class.java, it) }
    }

    @Test
    fun stoppedServiceStopsListeningForScreenChanges() {
        val service = Robolectric.buildService(QuickAction::class.java).create()
        // The name prefix also matches QuickAction's nested and anonymous receiver classes.
        fun listeners() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver.javaClass.name.startsWith(QuickAction::class.java.name) }
        // Five registrations after create and none after destroy: destroying the service
        // unregisters every one.
        assertEquals(5, listeners())
        service.destroy()
        assertEquals(0, listeners())
    }

    @Test
    fun drawActionOpensDashboardOnABlankCanvas() {
        // The draw action goes through Dashboard with ACTION_DRAW, not straight to the editor.
        val dashboardIntent = tap(R.id.layoutDraw)
        assertOpens(Dashboard::class.java, dashboardIntent)
        assertEquals(Dashboard.ACTION_DRAW, dashboardIntent!!.action)
        // Permissions are granted only now, just before Dashboard is built from the draw intent.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        Robolectric.buildActivity(Dashboard::class.java, dashboardIntent).setup()
        idle()
        val editor = shadowOf(app).nextStartedActivity
        assertOpens(DrawingActivity::class.java, editor)
        // DIAGRAM is the editor type this test expects for the blank canvas.
        assertEquals(Constants.EditorType.DIAGRAM, editor.getSerializableExtra("editorType"))
    }

    @Test
    fun screenshotActionCapturesWithStoredConsentOrAsksForIt() {
        val ask = tap(R.id.layoutSS)
        assertOpens(ProjectionPermission::class.java, ask)
        // startService is true on this path, while the Quick Shot and tile consent requests carry
        // false. No capture starts yet.
        assertTrue(ask!!.getBooleanExtra("startService", false))
        assertNull(shadowOf(app).nextStartedService)

        QuickTileService.setScreenPermission(consent) // the tile's copy serves when QuickAction has none
        // With consent, the receiver starts the service directly and opens no activity, so tap
        // returns null.
        assertNull(tap(R.id.layoutSS))
        assertCapture(shadowOf(app).nextStartedService)
    }

    /** Opens QuickShotActivity from a notification button and drags through [points], by default from (200,300) to (40,100). */
    private fun dragOnQuickShot(viewId: Int, points: FloatArray = floatArrayOf(200f, 300f, 40f, 100f, 40f, 100f)) {
        // By default the six values give start (200,300), then (40,100) twice. The expected
        // rectangle is start then end, unsorted.
        val activity = Robolectric.buildActivity(QuickShotActivity::class.java, tap(viewId)).setup().get()
        activity.findViewById<SelectShot>(R.id.selectShot).drag(*points)
        assertTrue(activity.isFinishing)
    }

    private fun assertShot(capture: Intent, ocr: Boolean) {
        assertCapture(capture)
        assertEquals(RectF(200f, 300f, 40f, 100f), capture.getParcelableExtra<RectF>(ScreenshotService.EXTRA_QUICK_SHOT))
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // passing by chance.
        assertEquals(ocr, capture.getBooleanExtra(ScreenshotService.EXTRA_OCR_ACTION, !ocr))
    }

    @Test
    fun quickShotSendsDraggedRectangleAndOcrFlagToCapture() {
        QuickAction.permissionIntent = consent
        dragOnQuickShot(R.id.layoutOCR)
        assertShot(shadowOf(app).nextStartedService, ocr = true)
        dragOnQuickShot(R.id.layoutQS)
        assertShot(shadowOf(app).nextStartedService, ocr = false)
        // A tap without a drag selects nothing: the rectangle has no size, at the tap.
        dragOnQuickShot(R.id.layoutQS, floatArrayOf(120f, 80f, 120f, 80f))
        // Even a zero-size rectangle at the tap point is sent on to capture.
        assertEquals(RectF(120f, 80f, 120f, 80f), shadowOf(app).nextStartedService.getParcelableExtra<RectF>(ScreenshotService.EXTRA_QUICK_SHOT))

        // forgetConsent is also the @After method, and calling it here empties both slots partway
        // through the test.
        forgetConsent() // no consent: Quick Shot asks for it and captures nothing after it
        dragOnQuickShot(R.id.layoutQS)
        val ask = shadowOf(app).nextStartedActivity
        assertOpens(ProjectionPermission::class.java, ask)
        // Quick Shot's consent request carries startService false, and no service starts while
        // consent is pending.
        assertFalse(ask.getBooleanExtra("startService", true))
        assertNull(shadowOf(app).nextStartedService)
    }

    /** Answers the screen-capture consent screen that ProjectionPermission asks for. */
    private fun answerConsent(ask: Intent?, resultCode: Int, data: Intent?) {
        Robolectric.buildService(QuickTileService::class.java).create() // the tile listens for the consent
        val activity = Robolectric.buildActivity(ProjectionPermission::class.java, ask).setup().get()
        val screenCapture = shadowOf(activity).nextStartedActivity
        // ProjectionPermission must open the system's media projection consent activity, which the
        // test answers directly.
        assertEquals("com.android.systemui.mediaprojection.permission.MediaProjectionPermissionActivity", screenCapture.component?.className)
        // The delivered result reaches ProjectionPermission, which must finish whether consent was
        // granted or refused.
        shadowOf(activity).receiveResult(screenCapture, resultCode, data)
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun grantedConsentIsStoredAndCapturesTheAskedShot() {
        dragOnQuickShot(R.id.layoutOCR) // Extract without consent asks for it first
        answerConsent(shadowOf(app).nextStartedActivity, Activity.RESULT_OK, consent)
        // A grant fills both slots with the returned intent, then runs the capture that was
        // waiting, with the dragged rectangle and OCR flag.
        assertSame(consent, QuickAction.permissionIntent)
        assertSame(consent, QuickTileService.getScreenPermission())
        assertShot(shadowOf(app).nextStartedService, ocr = true)
    }

    @Test
    fun refusedConsentStoresNothing() {
        // A canceled result with no data leaves both slots null and starts no capture.
        answerConsent(tap(R.id.layoutSS), Activity.RESULT_CANCELED, null)
        assertNull(QuickAction.permissionIntent)
        assertNull(QuickTileService.getScreenPermission())
        assertNull(shadowOf(app).nextStartedService)
    }

    /** ScreenshotService started as QuickShotActivity starts it, handed one captured frame. */
    private fun saveFrame(viewId: Int, png: ByteArray): Intent {
        // Consent is set first so the drag leads straight to a ScreenshotService start intent.
        QuickAction.permissionIntent = consent
        dragOnQuickShot(viewId)
        // The service is built from the exact intent Quick Shot sent, so it carries the rectangle
        // and OCR flag. startCommand delivers it with flags 0 and start id 1.
        val service = Robolectric.buildService(ScreenshotService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        // processImage receives already encoded PNG bytes.
        service.processImage(png)
        val end = System.currentTimeMillis() + 30_000 // it writes on its own thread
        // Each round idles the main looper so that an activity start posted from the writer thread
        // is delivered. The loop stops after 30 s.
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idle(); Thread.sleep(20)
        }
        val opened = shadowOf(app).nextStartedActivity
        // imageUri holds a plain file path here, not a Uri string, so File opens it directly.
        val file = File(opened.getStringExtra("imageUri")!!)
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), file.parentFile)
        assertTrue(file.name.endsWith(".png"))
        // Byte equality shows the saved file holds exactly the bytes processImage received.
        assertArrayEquals(png, file.readBytes())
        return opened
    }

    @Test
    fun capturedFrameIsSavedAndOpenedInOcrOrEditor() {
        // A blank 16x8 PNG is enough, because only saving and routing are checked, not
        // recognition.
        val png = java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // The OCR button's shot opens OcrActivity, and the QS button's shot opens the image
        // editor.
        assertOpens(OcrActivity::class.java, saveFrame(R.id.layoutOCR, png))

        val editorIntent = saveFrame(R.id.layoutQS, png)
        assertOpens(DrawingActivity::class.java, editorIntent)
        assertEquals(Constants.EditorType.IMAGE, editorIntent.getSerializableExtra("editorType"))
        val editor = Robolectric.buildActivity(DrawingActivity::class.java, editorIntent).setup().get()
        // The editor must load the saved file as its source picture, so the path in imageUri has
        // to be readable.
        assertNotNull(editor.getBinding<ActivityDrawingBinding>().editorView.source.drawable)
    }

    @Test
    fun tileCapturesWithStoredConsentOrAsksForIt() {
        val tile = Robolectric.buildService(QuickTileService::class.java).create().get()
        // Without consent the tile asks for it with startService false and starts nothing.
        tile.onClick()
        val ask = shadowOf(app).nextStartedActivity
        assertOpens(ProjectionPermission::class.java, ask)
        assertFalse(ask.getBooleanExtra("startService", true))
        assertNull(shadowOf(app).nextStartedService)

        QuickAction.permissionIntent = consent // the notification's copy serves the tile too
        tile.onClick()
        assertCapture(shadowOf(app).nextStartedService)
        // A capture made with stored consent opens no activity.
        assertNull(shadowOf(app).nextStartedActivity)

        // Adding the tile asks for consent even though one is already stored.
        tile.onTileAdded()
        assertOpens(ProjectionPermission::class.java, shadowOf(app).nextStartedActivity)
    }
}
