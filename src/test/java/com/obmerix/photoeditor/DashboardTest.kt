/*
 * Robolectric tests that reach Dashboard the way a later launch does: the launcher Splash with the
 * first-run flag off, its two-second delay, then the intent Splash starts. They cover the
 * recent-images grid and its refresh, camera and gallery results, the Settings switch that starts
 * and stops QuickAction, and storage permission denied in Dexter's screen. Shadows of the app and
 * activities record started activities, services and toasts, which the assertions take off in
 * order. Native graphics mode lets real bitmaps be encoded and decoded, and setUp calls
 * forgetFileProviderRoots before each test.
 */
package com.obmerix.photoeditor

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.karumi.dexter.DexterActivity
import com.obmerix.photoeditor.activities.DrawingActivity
import com.obmerix.photoeditor.activities.OcrActivity
import com.obmerix.photoeditor.activities.SettingActivity
import com.obmerix.photoeditor.adapter.ImagesAdapter
import com.obmerix.photoeditor.services.QuickAction
import com.obmerix.photoeditor.utills.Constants
import com.obmerix.photoeditor.utills.PrefUtils
import com.obmerix.photoeditor.utills.Utils
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DashboardTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use takes the main looper's shadow afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() = forgetFileProviderRoots()

    /** Dashboard as a later start opens it: launcher Splash, then its 2 s delay. */
    private fun dashboard(): ActivityController<Dashboard> {
        // Written before Splash is built, so Splash sees a run that is not the first.
        PrefUtils.setFirstRun(app, false)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val splash = Robolectric.buildActivity(Splash::class.java, launcher).setup().get()
        // Moves the main looper's clock 2 s ahead so Splash's delayed start runs.
        looper.idleFor(Duration.ofSeconds(2))
        // Building Dashboard from the intent Splash started keeps its component and extras.
        return Robolectric.buildActivity(Dashboard::class.java, shadowOf(splash).nextStartedActivity).setup()
    }

    /**
     * Files land in the folder Utils.createNewFile uses, and setLastModified fixes their time
     * order.
     */
    private fun image(name: String, color: Int, modified: Long) = Utils.createNewFile(app, name).apply {
        val format = if (name.endsWith("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        // An 8x8 bitmap of one colour, saved as PNG or JPEG according to the name's ending, at
        // quality 100.
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(format, 100, it) }
        setLastModified(modified)
    }

    /**
     * Granting both storage permissions on the app shadow lets the buttons act without Dexter's
     * screen.
     */
    private fun grant() = shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    /**
     * Compares class names, so a null intent fails the assertion instead of throwing.
     */
    private fun Intent?.opens(screen: Class<*>) = assertEquals(screen.name, this?.component?.className)

    /** Recent images newest first, a tap opens the editor on that image, none: the logo. */
    @Test
    fun recentImagesNewestFirstTapOpensEditorNoneShowsLogo() {
        // Times are in milliseconds. The files are made in the order a, b, c but modified as mid,
        // old, new, so the expected order c, a, b can only come from sorting by time.
        val mid = image("a.png", Color.GREEN, 2_000_000_000_000)
        val old = image("b.jpg", Color.BLUE, 1_000_000_000_000)
        val new = image("c.png", Color.RED, 3_000_000_000_000)
        val controller = dashboard()
        val dash = controller.get()
        val rv = dash.findViewById<RecyclerView>(R.id.rv)
        // Loading is asynchronous, so waitFor polls until the adapter and the laid-out rows both
        // reach 3.
        waitFor("grid filled") { rv.adapter!!.itemCount == 3 && rv.childCount == 3 }
        assertEquals(listOf(new, mid, old), (rv.adapter as ImagesAdapter).files)
        assertEquals(View.VISIBLE, dash.findViewById<View>(R.id.layoutFiles).visibility)
        assertEquals(View.GONE, dash.findViewById<View>(R.id.layoutLogo).visibility)
        // Samples the centre pixel of each row. Masking with 0xC0C0C0 keeps the top two bits of
        // each colour channel and drops alpha, so red 0xFFFF0000 compares as 0xC00000 even after
        // JPEG shifts.
        val shown = (0..2).map {
            val iv = rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<ImageView>(R.id.image)
            (iv.drawable as BitmapDrawable).bitmap.getPixel(4, 4) and 0xC0C0C0 // JPEG is lossy
        }
        assertEquals(listOf(Color.RED, Color.GREEN, Color.BLUE).map { it and 0xC0C0C0 }, shown)

        // Position 1 holds a.png, the middle timestamp.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val editor = shadowOf(dash).nextStartedActivity
        editor.opens(DrawingActivity::class.java)
        assertEquals(Constants.EditorType.IMAGE, editor.getSerializableExtra("editorType"))
        // MediaStore takes no file path here: the uri must still open the tapped image.
        val uri = Uri.parse(editor.getStringExtra("imageUri"))
        assertEquals("content", uri.scheme)
        // The uri must read back a.png's exact bytes.
        assertArrayEquals(mid.readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })

        // A refresh reads the folder on a thread but changes the grid's list on the main thread.
        val newest = image("d.png", Color.BLACK, 4_000_000_000_000)
        // A pause and resume makes Dashboard read the folder again.
        controller.pause().resume()
        // While the looper stays idle, the background read has not posted its result. The loop
        // waits up to 30 s for that post, and the list is still 3 because the posted change has
        // not run yet.
        val end = System.currentTimeMillis() + 30_000
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(5)
        assertEquals(3, rv.adapter!!.itemCount)
        // waitFor lets the posted change run, bringing the count to 4.
        waitFor("grid refreshed") { rv.adapter!!.itemCount == 4 }

        // With all four files gone, the next refresh finds none.
        listOf(newest, new, mid, old).forEach { it.delete() }
        controller.pause().resume()
        waitFor("logo shown") { dash.findViewById<View>(R.id.layoutLogo).visibility == View.VISIBLE }
        assertEquals(View.GONE, dash.findViewById<View>(R.id.layoutFiles).visibility)
    }

    /** The camera writes into a FileProvider uri; OK opens the editor on it, cancel deletes it. */
    @Test
    fun cameraOkOpensEditorOnPhotoCancelDeletesIt() {
        grant()
        val dash = dashboard().get()
        // Clicks Camera, reads the capture request and its output uri, writes the given bytes
        // there as a camera would, then delivers the result.
        fun shoot(result: Int, jpeg: ByteArray?): Uri {
            dash.findViewById<View>(R.id.btnCamera).performClick()
            val request = shadowOf(dash).nextStartedActivityForResult.intent
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
            val out = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            // The same FileProvider authority, package name plus .provider, that
            // Utils.getImageContentUri falls back to.
            assertEquals("${app.packageName}.provider", out.authority)
            // Clearing the queue keeps the capture request from being taken as the editor start
            // below.
            shadowOf(dash).clearNextStartedActivities()
            jpeg?.let { bytes -> app.contentResolver.openOutputStream(out)!!.use { it.write(bytes) } }
            shadowOf(dash).receiveResult(request, result, null)
            return out
        }
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        shoot(Activity.RESULT_OK, jpeg)
        val editor = shadowOf(dash).nextStartedActivity
        editor.opens(DrawingActivity::class.java)
        assertEquals(Constants.EditorType.IMAGE, editor.getSerializableExtra("editorType"))
        val photo = Uri.parse(editor.getStringExtra("imageUri"))
        // The editor gets a file path for the photo, not the content uri the camera wrote to.
        assertEquals("file", photo.scheme)
        assertArrayEquals(jpeg, File(photo.path!!).readBytes())

        val cancelled = shoot(Activity.RESULT_CANCELED, null)
        // Opening the cancelled uri must fail, which shows the file behind it was deleted.
        assertTrue(runCatching { app.contentResolver.openInputStream(cancelled)!!.close() }.isFailure)
        assertEquals("No image selected", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(dash).nextStartedActivity)
    }

    /** A gallery pick opens the editor, no pick toasts, the extract pick goes to OCR. */
    @Test
    fun galleryPickOpensEditorExtractPickGoesToOcr() {
        grant()
        val dash = dashboard().get()
        // A null pick is sent as RESULT_CANCELED with no data. The return is the activity
        // Dashboard started after the result, or null.
        fun pick(button: Int, picked: Uri?): Intent? {
            dash.findViewById<View>(button).performClick()
            val request = shadowOf(dash).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, request.action)
            assertEquals("image/*", request.type)
            val result = if (picked == null) Activity.RESULT_CANCELED else Activity.RESULT_OK
            shadowOf(dash).clearNextStartedActivities()
            shadowOf(dash).receiveResult(request, result, picked?.let { Intent().setData(it) })
            return shadowOf(dash).nextStartedActivity
        }
        // A content uri reaches the editor unchanged, as its string form.
        val picked = Uri.parse("content://media/external/images/media/7")
        val editor = pick(R.id.btnGallery, picked)
        editor.opens(DrawingActivity::class.java)
        assertEquals(Constants.EditorType.IMAGE, editor!!.getSerializableExtra("editorType"))
        assertEquals(picked.toString(), editor.getStringExtra("imageUri"))
        assertNull(pick(R.id.btnGallery, null))
        assertEquals("No image selected", ShadowToast.getTextOfLatestToast())

        val file = image("page.png", Color.WHITE, 1_000_000_000_000)
        // A file uri picked for extraction reaches OCR as the absolute file path rather than the
        // uri string.
        val ocr = pick(R.id.btnExtract, Uri.fromFile(file))
        ocr.opens(OcrActivity::class.java)
        assertEquals(file.absolutePath, ocr!!.getStringExtra("imageUri"))
        // An extract whose pick was cancelled must not send the next gallery pick to OCR.
        assertNull(pick(R.id.btnExtract, null))
        pick(R.id.btnGallery, picked).opens(DrawingActivity::class.java)
    }

    /** The Settings switch stores the choice and starts/stops QuickAction; Dashboard follows it. */
    @Test
    fun settingsSwitchStoresChoiceAndDrivesQuickAction() {
        val services = shadowOf(app)
        val dash = dashboard().get()
        // With the stored choice off, launching Dashboard stops QuickAction and starts nothing.
        services.nextStoppedService.opens(QuickAction::class.java)
        assertNull(services.nextStartedService)
        dash.findViewById<View>(R.id.btnSettings).performClick()
        val settingsIntent = shadowOf(dash).nextStartedActivity
        settingsIntent.opens(SettingActivity::class.java)
        // Each call builds a new SettingActivity, so its switch shows the stored value at
        // creation.
        fun switch() = Robolectric.buildActivity(SettingActivity::class.java, settingsIntent).setup().get()
            .findViewById<CompoundButton>(R.id.switchQuickActions)
        val switch = switch()
        // Off, since showQuickActions defaults to false.
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(PrefUtils.showQuickActions(app))
        services.nextStartedService.opens(QuickAction::class.java)
        switch.performClick()
        assertFalse(PrefUtils.showQuickActions(app))
        services.nextStoppedService.opens(QuickAction::class.java)
        // The third click turns it back on, so the relaunch below sees the choice on.
        switch.performClick()
        services.nextStartedService.opens(QuickAction::class.java)

        // A fresh Dashboard with the choice on starts QuickAction again.
        dashboard()
        services.nextStartedService.opens(QuickAction::class.java)
        assertTrue(switch().isChecked)
        assertNull("showing the stored choice starts nothing", services.nextStartedService)
    }

    /** Storage permission denied in Dexter's screen: nothing opens; a toast, then the snackbar once permanent. */
    @Test
    fun deniedStoragePermissionToastsThenSnackbar() {
        val dash = dashboard().get()
        // askAgain sets the rationale flag for both permissions; false gives a permanent denial.
        fun deny(askAgain: Boolean) {
            listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE).forEach {
                shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, askAgain)
            }
            dash.findViewById<View>(R.id.btnGallery).performClick()
            // Without a grant, the click starts Dexter's activity, which is recorded on the app
            // shadow.
            val dexterIntent = shadowOf(app).nextStartedActivity
            dexterIntent.opens(DexterActivity::class.java)
            val dexter = Robolectric.buildActivity(DexterActivity::class.java, dexterIntent).setup().get()
            val asked = shadowOf(dexter).lastRequestedPermission
            // Denies every permission Dexter asked for, sized to its request.
            val denied = IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
            dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied)
            // Runs the callbacks Dexter posted to the main looper before anything is checked.
            looper.idle()
            // Takes every activity Dashboard started for a result until none remain; none may be a
            // gallery pick.
            val started = generateSequence { shadowOf(dash).nextStartedActivityForResult?.intent }
            assertTrue(started.none { it.action == Intent.ACTION_GET_CONTENT })
        }
        deny(askAgain = true)
        assertEquals("Permissions Denied", ShadowToast.getTextOfLatestToast())
        deny(askAgain = false)
        // Walks the window's view tree collecting all TextView texts, so the snackbar is found by
        // its message.
        fun View.texts(): List<String> = when (this) {
            is TextView -> listOf(text.toString())
            is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
            else -> emptyList()
        }
        assertTrue(dash.window.decorView.texts().contains("Storage Permissions required to edit images"))
    }
}
