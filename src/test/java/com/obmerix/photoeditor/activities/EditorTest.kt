/*
 * Robolectric tests that drive DrawingActivity as a user would and check the pixels it shows and
 * saves. The top-level helpers start the activity from an intent (editor, start), write one-colour
 * input images (png), press tool-grid buttons (tool) and inject finger drags (drag). Each helper
 * ends by advancing the main looper with idle, so posted UI work has run before the next
 * assertion. Saves go through the toolbar menu, and saved() reads back the single recent image and
 * deletes it, so each save must be followed by saved() to keep exactly one file on disk.
 */
package com.obmerix.photoeditor.activities

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.obmerix.photoeditor.Dashboard
import com.obmerix.photoeditor.R
import com.obmerix.photoeditor.utills.Constants.EditorType
import com.obmerix.photoeditor.utills.Utils
import ja.burhanrashid52.photoeditor.PhotoEditorView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Runs the main-looper tasks that fall due within the next ms of virtual time, 100 ms by default,
 * so delayed UI work has happened before a test asserts.
 */
internal fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * setup() takes the activity through create, start, resume and visible. The extra idle lets
 * anything posted during startup run before the caller touches the activity.
 */
internal fun start(intent: Intent): DrawingActivity =
    Robolectric.buildActivity(DrawingActivity::class.java, intent).setup().get().also { idle() }

/** DrawingActivity started with the extras Dashboard puts in its intents. */
internal fun editor(type: EditorType, image: Int? = null): DrawingActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(app, DrawingActivity::class.java).putExtra("editorType", type)
    image?.let { intent.putExtra("imageUri", Uri.fromFile(png(it)).toString()) }
    return start(intent)
}

/** A 100 x 100 PNG of one colour. */
internal fun png(color: Int): File {
    val b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    // The file name is fixed, so each call overwrites the previous input image. PNG is lossless,
    // so the quality argument of 100 has no effect.
    return File(RuntimeEnvironment.getApplication().cacheDir, "in.png").apply { outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
}

internal val DrawingActivity.editorView get() = findViewById<PhotoEditorView>(R.id.editorView)

/** Clicks the tool's button in the tool grid, as a user would. */
internal fun DrawingActivity.tool(name: String) {
    val rv = findViewById<RecyclerView>(R.id.rv)
    // Only the grid's laid-out children are searched. A tool scrolled off screen is not found, and
    // first() then throws NoSuchElementException.
    val item = (0 until rv.childCount).map { rv.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.toolName).text == name }
    // The click goes to the card inside the item, not to the item's root view.
    item.findViewById<View>(R.id.card).performClick()
    idle()
}

/** One finger down at the first point, through the others, up at the last. */
internal fun View.drag(vararg p: Float) {
    val t = SystemClock.uptimeMillis()
    // Points come in x, y pairs, so a trailing odd value is dropped. For example, (50, 100, 150,
    // 200, 250, 100) gives DOWN at t, MOVE at t+10 and UP at t+20. A single point sends only DOWN
    // and never an UP.
    val n = p.size / 2
    for (i in 0 until n) {
        val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == n - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
        MotionEvent.obtain(t, t + i * 10, action, p[2 * i], p[2 * i + 1], 0).also { dispatchTouchEvent(it); it.recycle() }
    }
    idle()
}

/** The pixels the view shows. */
internal fun View.pixels(): Bitmap =
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

/**
 * NATIVE mode makes Robolectric really rasterise drawing, so pixel reads reflect what was drawn.
 * The fixed 360 x 640 dp screen keeps the hard-coded touch coordinates on the same spots in every
 * run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class EditorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The colour the tests expect an untouched Line tool to draw with.
     */
    private val red get() = app.getColor(R.color.red_color_picker)

    /** Saves through the menu and reads the one file written. */
    private fun DrawingActivity.save(): Bitmap {
        shadowOf(this).clickMenuItem(R.id.menuSave)
        return saved()
    }

    private fun DrawingActivity.saved(): Bitmap {
        // 500 ms rather than the default 100 gives the save time to finish and show its toast.
        idle(500)
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        // single() fails if the save wrote no file or an earlier file was left behind. Deleting
        // the file after decoding lets the next save pass the same check.
        val file = Utils.getRecentImages(this).getOrThrow().single()
        return BitmapFactory.decodeFile(file.path).also { file.delete() }
    }

    private fun menuShows(a: DrawingActivity, id: Int) =
        a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id).isVisible

    @Test
    fun drawButtonOpensBlackCanvasThatSwapsToWhite() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val dashboard = Robolectric.buildActivity(Dashboard::class.java).setup().get()
        dashboard.findViewById<View>(R.id.btnDraw).performClick()
        idle()
        // Starts the editor from the exact intent Dashboard sent, so it carries the real extras.
        val a = start(shadowOf(dashboard).nextStartedActivity)
        val source = a.editorView.source
        // The centre pixel of the source image tells which blank canvas colour is shown.
        assertEquals(Color.BLACK, source.pixels().getPixel(source.width / 2, source.height / 2))
        // The menu offers only the colour that is not currently showing.
        assertTrue(menuShows(a, R.id.menuWhiteCanvas))
        assertFalse(menuShows(a, R.id.menuBlackCanvas))

        shadowOf(a).clickMenuItem(R.id.menuWhiteCanvas)
        idle()
        assertEquals(Color.WHITE, source.pixels().getPixel(source.width / 2, source.height / 2))
        assertTrue(menuShows(a, R.id.menuBlackCanvas))
        assertFalse(menuShows(a, R.id.menuWhiteCanvas))
    }

    @Test
    fun sharedImageOpensAndOtherContentIsRefused() {
        val send = Intent(app, DrawingActivity::class.java).setAction(Intent.ACTION_SEND)
        val a = start(Intent(send).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png(Color.GREEN))))
        val view = a.editorView
        assertEquals(Color.GREEN, view.pixels().getPixel(view.width / 2, view.height / 2))

        // Two intents are refused: one with a text type, and one with an image type but no
        // EXTRA_STREAM. Only create() runs, so the toast and finish() must both happen in
        // onCreate.
        for (wrong in listOf(Intent(send).setType("text/plain"), Intent(send).setType("image/png"))) {
            val refused = Robolectric.buildActivity(DrawingActivity::class.java, wrong).create().get()
            assertEquals("Can't open this file", ShadowToast.getTextOfLatestToast())
            assertTrue(refused.isFinishing)
            // Resetting the toasts keeps the second case from passing on the first case's message.
            ShadowToast.reset()
        }
    }

    @Test
    fun lineEraseUndoRedoSaveAndBack() {
        // DIAGRAM with no image. The asserts show that undrawn parts of a saved image are black.
        val a = editor(EditorType.DIAGRAM)
        a.tool("Line")
        // A line ignores the detour through (150, 200) that a free stroke would follow.
        a.editorView.drag(50f, 100f, 150f, 200f, 250f, 100f)
        a.save().let {
            // (150, 100) lies on the straight line from (50, 100) to (250, 100). The detour point
            // (150, 200) and the point (150, 150) between them stay black.
            assertEquals(red, it.getPixel(150, 100))
            assertEquals(Color.BLACK, it.getPixel(150, 200))
            assertEquals(Color.BLACK, it.getPixel(150, 150))
        }
        // An undo after a save is unsaved work: back asks, and SAVE CHANGES saves it.
        shadowOf(a).clickMenuItem(R.id.menuUndo)
        a.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("DISCARD", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).run { assertEquals("SAVE CHANGES", text.toString()); performClick() }
        // SAVE CHANGES writes the undone state, so the line's pixel is black again.
        assertEquals(Color.BLACK, a.saved().getPixel(150, 100))
        assertFalse(a.isFinishing)
        // Redo brings the line back, and a plain save stores it.
        shadowOf(a).clickMenuItem(R.id.menuRedo)
        assertEquals(red, a.save().getPixel(150, 100))

        shadowOf(a).clickMenuItem(R.id.menuEraser)
        // The eraser drag runs along y = 100 from x 30 to 270, which covers the whole line from 50
        // to 250.
        a.editorView.drag(30f, 100f, 270f, 100f)
        // Erased pixels save as black, the same as undrawn canvas.
        assertEquals(Color.BLACK, a.save().getPixel(150, 100))
        // Everything is saved, so back finishes without a dialog.
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun toolSettingsComeBackOnNextStart() {
        // The controller is kept so the first activity can go through pause, stop and destroy
        // before the second one starts.
        val first = Robolectric.buildActivity(DrawingActivity::class.java,
            Intent(app, DrawingActivity::class.java).putExtra("editorType", EditorType.DIAGRAM)).setup()
        idle()
        val a = first.get()
        a.tool("Options")
        a.findViewById<SeekBar>(R.id.seekSize).progress = 20
        a.findViewById<SeekBar>(R.id.seekOpacity).progress = 60
        a.findViewById<ViewGroup>(R.id.rGroup).getChildAt(0).performClick() // white
        a.findViewById<View>(R.id.btnCheck).performClick()
        // Circle is chosen only here. The second activity draws an oval without picking a tool, so
        // the shape must come back on restart as well.
        a.tool("Circle")
        first.pause().stop().destroy()

        val b = editor(EditorType.DIAGRAM)
        b.tool("Options")
        assertEquals(20, b.findViewById<SeekBar>(R.id.seekSize).progress)
        assertEquals(60, b.findViewById<SeekBar>(R.id.seekOpacity).progress)
        // Blue, then white again: the restored white must still be selectable.
        b.findViewById<ViewGroup>(R.id.rGroup).run { getChildAt(2).performClick(); getChildAt(0).performClick() }
        b.findViewById<View>(R.id.btnCheck).performClick()
        // A white 60 % oval of 20 px across the box from (100, 100) to (300, 200), over black.
        b.editorView.drag(100f, 100f, 300f, 200f)
        b.save().let {
            // White at 60 % opacity has alpha round(255 x 0.6) = 153, which over black gives red
            // 153, allowing 3 for rounding. The oval spans (100, 100) to (300, 200), so its top is
            // at (200, 100). A 20 px stroke covers y 90 to 110 there, which includes 108. The
            // centre (200, 150) is unfilled.
            assertEquals(153.0, Color.red(it.getPixel(200, 108)).toDouble(), 3.0)
            assertEquals(it.getPixel(200, 108), it.getPixel(200, 100))
            assertEquals(Color.BLACK, it.getPixel(200, 150))
        }
    }
}
