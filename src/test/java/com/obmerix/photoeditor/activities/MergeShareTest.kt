/*
 * Robolectric tests for merging picked images in MergeImagesActivity, then editing, saving,
 * sharing and extracting text, plus ShareActivity and the FCM messaging service. merge() walks the
 * chain of started activities by hand. Each startNext() takes the next intent recorded by the
 * shadow application and builds that activity, so the calls must follow the order in which the app
 * starts them. Test images are PNGs written under the app's external pictures folder and passed as
 * file URIs. Merging and OCR finish later, so the tests wait on a condition with waitFor instead
 * of a fixed idle.
 */
package com.obmerix.photoeditor.activities

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.obmerix.photoeditor.Dashboard
import com.obmerix.photoeditor.R
import com.obmerix.photoeditor.waitFor
import com.obmerix.photoeditor.services.FCM
import com.obmerix.photoeditor.utills.PrefUtils
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class MergeShareTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The expected gap the merge adds, counted twice in the merged size, as in 40 + 60 + 2 *
     * margin.
     */
    private val margin get() = app.resources.getDimensionPixelSize(R.dimen._5sdp)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** A PNG in the app's picture folder, optionally with big black text on white. */
    private fun image(name: String, w: Int, h: Int, text: String? = null): Uri {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(if (text == null) Color.BLUE else Color.WHITE)
        // The default Paint colour is black. Text is drawn at half the image height with its
        // baseline at 70 %: for h 100, a 50 px font with baseline y 70.
        text?.let { Canvas(bitmap).drawText(it, 10f, h * 0.7f, Paint().apply { textSize = h * 0.5f }) }
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)
        // mkdirs makes sure the pictures folder exists before the PNG is written into it.
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun startNext(): Activity {
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Dashboard's merge button, then the picker's permission screen and result proxy, answered
     * as the picker's own screen answers a multi-pick.
     */
    private fun merge(picked: List<Uri>): MergeImagesActivity {
        // Creates the permission library's content provider inside the test application before
        // anything asks for permission.
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
        // Granted up front, so the picker's permission screen finds the permission already held.
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES)
        val dashboard = Robolectric.buildActivity(Dashboard::class.java).setup().get()
        // Drops intents the Dashboard started during setup, so the first startNext() returns the
        // one from the merge button.
        shadowOf(app).clearNextStartedActivities()
        dashboard.findViewById<View>(R.id.btnMerge).performClick()
        val merge = startNext() as MergeImagesActivity
        startNext() // the picker's permission screen: granted, it goes on by itself
        idle()
        val proxy = startNext()
        val picker = shadowOf(proxy).nextStartedActivityForResult
        // The proxy started the picker for a result. The test answers that request directly with
        // the URI list, instead of running the picker.
        val result = Intent().putParcelableArrayListExtra("EXTRA_SELECTED_URI_LIST", ArrayList(picked))
        shadowOf(proxy).receiveResult(picker.intent, Activity.RESULT_OK, result)
        idle()
        // Clears what the result handling started, so later checks of nextStartedActivity see only
        // new intents.
        shadowOf(app).clearNextStartedActivities()
        return merge
    }

    private fun choose(merge: MergeImagesActivity, button: Int): Bitmap {
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        val source = merge.findViewById<View>(R.id.editorView).let { (it as ja.burhanrashid52.photoeditor.PhotoEditorView).source }
        // The merge runs after the click. A drawable on the source image marks that the merged
        // bitmap has arrived.
        waitFor("the merged picture") { source.drawable != null }
        return (source.drawable as BitmapDrawable).bitmap
    }

    private fun tool(merge: MergeImagesActivity, position: Int) {
        val tools = merge.findViewById<RecyclerView>(R.id.rv)
        waitFor("the tool list") { tools.adapter != null && tools.childCount > 0 }
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        // Scrolling and idling first bring the item on screen, so the !! does not throw.
        tools.scrollToPosition(position)
        idle()
        tools.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.card).performClick()
    }

    /** Pick two images, merge side by side, edit, save a JPEG and share it. */
    @Test
    fun mergeHorizontallyThenEditSaveAndShare() {
        val merge = merge(listOf(image("a.png", 40, 30), image("b.png", 60, 50)))
        val merged = choose(merge, R.id.btnHorizontal)
        // 40 x 30 and 60 x 50 side by side give a width of 40 + 60 plus two gaps. The height is
        // the taller image's 50.
        assertEquals(40 + 60 + 2 * margin, merged.width)
        assertEquals(50, merged.height)

        merge.findViewById<View>(R.id.toggleBtn).performClick()
        idle()
        val menu = merge.findViewById<Toolbar>(R.id.toolbar).menu
        // The toggle is expected to show the editing menu items.
        for (id in listOf(R.id.menuUndo, R.id.menuRedo, R.id.menuEraser)) assertTrue(menu.findItem(id).isVisible)
        tool(merge, 7) // Options: white is stored as white
        merge.findViewById<ViewGroup>(R.id.rGroup).getChildAt(0).performClick()
        merge.findViewById<View>(R.id.btnCheck).performClick()
        assertEquals(Color.WHITE, PrefUtils.getTool(app).colorCode)

        shadowOf(merge).clickMenuItem(R.id.menuSave)
        // Saving finishes later, so the test waits for the toast rather than idling a fixed time.
        waitFor("Saved") { ShadowToast.getTextOfLatestToast() == "Saved" }
        shadowOf(merge).clickMenuItem(R.id.menuShare)
        val share = shadowOf(app).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        val saved = File(share.getStringExtra("imageURI")!!).readBytes()
        // FF D8 is the JPEG start-of-image marker, so the saved file is a JPEG even though both
        // inputs were PNG. The "and 0xFF" turns signed bytes into 0 to 255.
        assertEquals(listOf(0xFF, 0xD8), saved.take(2).map { it.toInt() and 0xFF })
    }

    /** The vertical merge stacks the images; the Extract Text tool reads the merged file. */
    @Test
    fun mergeVerticallyThenExtractText() {
        val merge = merge(listOf(image("t.png", 400, 100, "HELLO"), image("c.png", 120, 40)))
        val merged = choose(merge, R.id.btnVertical)
        assertEquals(400, merged.width)
        // Stacked vertically, the width is the wider image's 400. The height is 100 + 40 plus two
        // gaps.
        assertEquals(100 + 40 + 2 * margin, merged.height)

        merge.findViewById<View>(R.id.toggleBtn).performClick()
        tool(merge, 11) // Extract Text
        // Passes once the sheet's text view holds the drawn word, which proves the OCR read the
        // merged file.
        waitFor("the OCR sheet") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textContainer)?.text?.contains("HELLO") == true
        }
    }

    /** A picked image that can't be read ends in the Error dialog. */
    @Test
    fun unreadablePickShowsMergeError() {
        // The file has a .png name but text content, so it cannot be decoded as an image.
        val broken = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "broken.png").apply { writeText("no image") }
        val merge = merge(listOf(image("a.png", 40, 30), Uri.fromFile(broken)))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnHorizontal).performClick()
        // The progress bar going to GONE marks the merge as over, whether it succeeded or failed.
        waitFor("the merge") { merge.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertEquals("Error", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)
    }

        /** An empty pick says so and closes the merge screen. */
    @Test
    fun emptyPickClosesMerge() {
        val merge = merge(emptyList())
        assertEquals("No image selected", ShadowToast.getTextOfLatestToast())
        assertTrue(merge.isFinishing)
    }

    /** ShareActivity shows the saved image and opens the chooser, again from its FAB. */
    @Test
    fun shareShowsImageAndOpensChooser() {
        // The extra is a plain file path, not a URI string.
        val path = image("s.png", 20, 10).path!!
        val share = Robolectric.buildActivity(
            ShareActivity::class.java, Intent(app, ShareActivity::class.java).putExtra("imageURI", path)
        ).setup().get()
        assertEquals(20, (share.findViewById<ImageView>(R.id.result).drawable as BitmapDrawable).bitmap.width)
        // The first chooser comes from startup, the second from the FAB click at the end of the
        // first round. The click in the second round starts a third chooser that is never checked.
        repeat(2) {
            val chooser = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals("image/jpg", send.type)
            @Suppress("DEPRECATION")
            assertEquals(Uri.parse(path), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
            share.findViewById<View>(R.id.fabShare).performClick()
        }
    }

    /** FCM is the app's MESSAGING_EVENT service and takes a token and a message. */
    @Test
    fun fcmIsDeclaredAndHandlesTokenAndMessage() {
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        // Lists the services in this package that handle the messaging action. first() checks the
        // first match.
        val found = app.packageManager.queryIntentServices(event, 0).map { it.serviceInfo.name }
        assertEquals(FCM::class.java.name, found.first())
        val fcm = Robolectric.buildService(FCM::class.java).create().get()
        // The test passes as long as both callbacks return without throwing. The message carries
        // only a sender.
        fcm.onNewToken("token")
        fcm.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "sender") }))
    }
}
