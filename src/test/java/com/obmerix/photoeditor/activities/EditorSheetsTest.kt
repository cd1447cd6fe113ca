/*
 * Exercises the editor's text, emoji, sticker and filter tools on a 360x640 dp screen. textDialog
 * and sheetList find the fragment a tool opened, by tag or by type, and return its view or list.
 * Each test clicks inside it and idles so the change reaches the editor view before asserting.
 * Added items are read from editorView by child index, so a fresh editor view holds two children
 * before the first addition.
 */
package com.obmerix.photoeditor.activities

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.obmerix.photoeditor.R
import com.obmerix.photoeditor.editor.EmojiBSFragment
import com.obmerix.photoeditor.editor.StickerBSFragment
import com.obmerix.photoeditor.editor.TextEditorDialogFragment
import com.obmerix.photoeditor.utills.Constants.EditorType
import ja.burhanrashid52.photoeditor.PhotoFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class EditorSheetsTest {
    /**
     * The cast fails the test when no fragment is registered under TAG.
     */
    private fun DrawingActivity.textDialog() =
        (supportFragmentManager.findFragmentByTag(TextEditorDialogFragment.TAG) as TextEditorDialogFragment).requireView()

    /**
     * single() demands exactly one fragment of type T. Both the emoji and sticker sheets keep
     * their list under R.id.rvEmoji.
     */
    private inline fun <reified T : Fragment> DrawingActivity.sheetList(): RecyclerView =
        supportFragmentManager.fragments.filterIsInstance<T>().single().requireView().findViewById(R.id.rvEmoji)

    @Test
    fun textToolAddsStyledTextAndATapOnItEditsIt() {
        val a = editor(EditorType.DIAGRAM)
        a.tool("Text")
        var dialog = a.textDialog()
        // One font chip per entry of the fonts array.
        assertEquals(a.resources.getStringArray(R.array.fonts).size, dialog.findViewById<ChipGroup>(R.id.chipGroup).childCount)
        val blue = a.getColor(R.color.blue_color_picker)
        dialog.findViewById<EditText>(R.id.add_text_edit_text).setText("Hello")
        dialog.findViewById<View>(R.id.btnBold).performClick()
        dialog.findViewById<View>(R.id.toggleLeft).performClick()
        // The colour button is found with the colour value itself as its view id.
        dialog.findViewById<View>(R.id.rGroup).findViewById<View>(blue).performClick()
        dialog.findViewById<View>(R.id.btnCheck).performClick()
        idle()
        // Index 2 is the first item added to a fresh editor view.
        val added = a.editorView.getChildAt(2) as TextView
        assertEquals("Hello", added.text.toString())
        assertEquals(blue, added.currentTextColor)
        assertTrue(added.typeface.isBold)

        val x = added.left + added.width / 2f
        val y = added.top + added.height / 2f
        // A drag that starts and ends at the text's centre acts as a tap, which must reopen the
        // dialog filled with the text's current style.
        a.editorView.drag(x, y, x, y)
        dialog = a.textDialog()
        dialog.findViewById<EditText>(R.id.add_text_edit_text).run { assertEquals("Hello", text.toString()); setText("World") }
        // Bold is marked by the "selected" tag on its button, and left alignment by the checked
        // toggle.
        assertEquals("selected", dialog.findViewById<View>(R.id.btnBold).tag)
        assertTrue(dialog.findViewById<MaterialButton>(R.id.toggleLeft).isChecked)
        dialog.findViewById<View>(R.id.btnCheck).performClick()
        idle()
        // Still three children: editing changes the same TextView rather than adding another.
        assertEquals(3, a.editorView.childCount)
        assertEquals("World", added.text.toString())
    }

    @Test
    fun emojiAndStickerSheetsAddTheTappedItem() {
        val a = editor(EditorType.DIAGRAM)
        a.tool("Emoji")
        val emojis = a.resources.getStringArray(R.array.emojis)
        val list = a.sheetList<EmojiBSFragment>()
        assertEquals(emojis.size, list.adapter!!.itemCount)
        // Clicking row 1 must add emojis[1], so the list keeps the array's order.
        list.getChildAt(1).performClick()
        idle()
        assertEquals(emojis[1], (a.editorView.getChildAt(2) as TextView).text.toString())

        a.tool("Sticker")
        a.sheetList<StickerBSFragment>().getChildAt(0).performClick()
        idle()
        // The sticker, added after the emoji, sits at index 3 and must carry a bitmap wider than
        // zero.
        assertTrue(((a.editorView.getChildAt(3) as ImageView).drawable as BitmapDrawable).bitmap.width > 0)
        // With items added, back asks before leaving, and here the negative button is the choice
        // that lets the activity finish.
        a.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun filterToolListsFiltersAndATapAppliesIt() {
        // The editor starts with the colour rgb(200,40,40), so the centre pixel shows the filter's
        // effect.
        val a = editor(EditorType.IMAGE, Color.rgb(200, 40, 40))
        a.tool("Filters")
        val list = a.findViewById<RecyclerView>(R.id.rvFilterView)
        assertTrue(list.isShown)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // childCount counts only laid-out rows, so every filter row must be on screen at once.
        assertEquals(PhotoFilter.values().size, rows.size)
        rows.first { it.findViewById<TextView>(R.id.txtFilterName).text == "GRAY SCALE" }.performClick()
        idle()
        val source = a.editorView.source
        val pixel = source.pixels().getPixel(source.width / 2, source.height / 2)
        // Gray scale must make all three channels equal.
        assertEquals(Color.red(pixel), Color.green(pixel))
        assertEquals(Color.red(pixel), Color.blue(pixel))
        // 88 matches the common luminance weights: 0.299*200 + 0.587*40 + 0.114*40 = 59.8 + 23.48
        // + 4.56 = 87.84, with a tolerance of 3.
        assertEquals(88.0, Color.red(pixel).toDouble(), 3.0)
        // A filtered picture is unsaved work.
        a.onBackPressed()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        assertFalse(a.isFinishing)
    }
}
