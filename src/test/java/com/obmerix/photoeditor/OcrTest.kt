/*
 * Drives text extraction end to end under Robolectric with native graphics. png() draws black bold
 * text on a white bitmap and saves it as a PNG. extractFromDashboard passes that file through
 * Dashboard's content picker into OcrActivity, and the editor helpers open DrawingActivity and
 * click its last tool. Recognition does not finish on the main looper, so tests poll with waitFor
 * until the text view or a dialog shows the outcome. setUp must run first in every test: it resets
 * FileProvider's cached roots, registers the provider and grants storage permissions.
 */
package com.obmerix.photoeditor

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obmerix.photoeditor.activities.DrawingActivity
import com.obmerix.photoeditor.activities.OcrActivity
import com.obmerix.photoeditor.databinding.ActivityDrawingBinding
import com.obmerix.photoeditor.databinding.ActivityOcrBinding
import com.obmerix.photoeditor.utills.Constants
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OcrTest {
    /**
     * The Robolectric application whose permissions, clipboard and started activities the
     * assertions read.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Must precede setupContentProvider, or the provider would resolve files against roots
        // cached from an earlier test's folders.
        forgetFileProviderRoots()
        // The manifest's FileProvider, which a device registers by itself.
        Robolectric.setupContentProvider(FileProvider::class.java)
        // Both storage permissions are granted so the activities see them as already held when
        // they check.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Each line's baseline sits 150 px below the previous one, starting at 140, so two 96 px lines
     * fit in the 360 px height at baselines 140 and 290. With no lines the image stays plain
     * white. The name depends only on the line count, so two calls with the same count in one
     * folder write the same file. dir must not be null.
     */
    private fun png(vararg lines: String, dir: File? = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)): File {
        val bmp = Bitmap.createBitmap(800, 360, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp).apply { drawColor(Color.WHITE) }
        val paint = Paint().apply { color = Color.BLACK; textSize = 96f; typeface = Typeface.DEFAULT_BOLD }
        lines.forEachIndexed { i, s -> canvas.drawText(s, 40f, 140f + 150f * i, paint) }
        // mkdirs is needed because a folder such as DCIM under external storage may not exist yet
        // in a fresh test environment.
        val file = File(dir!!.apply { mkdirs() }, "ocr_${lines.size}.png")
        // PNG is lossless and ignores the quality value, so the drawn text keeps sharp edges for
        // recognition.
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Null when no dialog has been shown or the latest one has no message view.
     */
    private fun latestDialogMessage(): String? =
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Dashboard's Extract button, the picker's answer, then the OcrActivity Dashboard starts. */
    private fun extractFromDashboard(file: File): OcrActivity {
        // setup() takes Dashboard through resume, so the bottom sheet's button is attached and
        // clickable.
        val dashboard = Robolectric.buildActivity(Dashboard::class.java).setup().get()
        dashboard.binding.bottomSheet.btnExtract.performClick()
        // Runs work the click posted, so the picker intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val started = shadowOf(dashboard).nextStartedActivity
        assertEquals(OcrActivity::class.java.name, started.component?.className)
        // OcrActivity is built from the exact intent Dashboard started, so it gets whatever data
        // and extras Dashboard attached.
        return Robolectric.buildActivity(OcrActivity::class.java, started).setup().get()
    }

    @Test
    fun dashboardExtractShowsTextAndCopiesIt() {
        // A gallery pick: a shared picture, outside the app's own folder.
        val ocr = extractFromDashboard(png("HELLO", "WORLD", dir = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM)))
        val binding = ocr.getBinding<ActivityOcrBinding>()
        // Recognition completes asynchronously, so the text view is polled until non-empty, for at
        // most 30 s.
        waitFor("the text") { binding.textContainer.text.isNotEmpty() }
        val shown = binding.textContainer.text.toString()
        // contains rather than equals, because the recognized text may put line breaks or spaces
        // around the two words.
        assertTrue(shown, shown.contains("HELLO") && shown.contains("WORLD"))

        binding.btnCopyAll.performClick()
        // The !! fails the test when Copy All left no clip on the clipboard.
        val clip = (app.getSystemService(ClipboardManager::class.java)).primaryClip!!
        val copied = clip.getItemAt(0).text.toString()
        assertTrue(copied, copied.contains("HELLO") && copied.contains("WORLD"))
        // The toast text is compared exactly, so rewording the message breaks this check.
        assertEquals("Text copied to clipboard", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun imageWithoutTextOrUnreadableSaysSoAndCopiesNothing() {
        // No lines gives a blank white ocr_0.png, which must produce the no-text dialog rather
        // than an empty result.
        val ocr = extractFromDashboard(png())
        waitFor("the dialog") { latestDialogMessage() == "No text found in image." }
        ocr.getBinding<ActivityOcrBinding>().btnCopyAll.performClick()
        // A null primary clip shows that Copy All copies nothing when no text was found.
        assertNull(app.getSystemService(ClipboardManager::class.java).primaryClip)

        // This cache path is never written. The check follows without waitFor, so the error dialog
        // must already be showing once setup returns.
        extractFromDashboard(File(app.cacheDir, "gone.png"))
        assertEquals("Error analyzing image", latestDialogMessage())
    }

    /**
     * Idling after setup runs work posted during creation before the binding is handed back.
     */
    private fun editor(intent: Intent): ActivityDrawingBinding {
        val activity = Robolectric.buildActivity(DrawingActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.getBinding()
    }

    /**
     * The text tool is taken to be the last item of the tool list.
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !! turns
     * that into a failure.
     */
    private fun clickOcrTool(binding: ActivityDrawingBinding) {
        val rv: RecyclerView = binding.bottomSheet.rv
        val holder = rv.findViewHolderForAdapterPosition(rv.adapter!!.itemCount - 1)!!
        holder.itemView.findViewById<android.view.View>(R.id.card).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun editorExtractTextToolShowsTextOfImage() {
        // imageUri carries a file Uri string for a picture in the app's own pictures folder.
        val intent = Intent(app, DrawingActivity::class.java)
            .putExtra("editorType", Constants.EditorType.IMAGE)
            .putExtra("imageUri", Uri.fromFile(png("HELLO", "WORLD")).toString())
        clickOcrTool(editor(intent))
        // Here the result appears in a BottomSheetDialog rather than a new activity, so polling
        // waits until the latest dialog is one.
        waitFor("the OCR sheet") { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val shown = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textContainer).text.toString()
        assertTrue(shown, shown.contains("HELLO") && shown.contains("WORLD"))
    }

    @Test
    fun editorExtractTextToolOnBlankCanvasToasts() {
        // No imageUri is passed, so the DIAGRAM editor has no picture to read.
        val intent = Intent(app, DrawingActivity::class.java)
            .putExtra("editorType", Constants.EditorType.DIAGRAM)
        clickOcrTool(editor(intent))
        // The toast is checked right after the click, without waiting for background work.
        assertEquals("Can't detect text in this image", ShadowToast.getTextOfLatestToast())
    }
}
