/*
 * Runs the home screen: a four-column grid of recent images and a bottom sheet of actions that
 * open the editor, OCR, merge, settings or the screenshot receiver. The grid's backing list is
 * reloaded off the main thread on every resume and applied on the main thread, while the adapter
 * reads it through a reversed view. Gallery and extract share one picker launcher, and the
 * ocrIntent flag decides which screen gets the picked image. The camera path shares a temp file
 * between its click handler and its result callback. Camera, gallery, extract and draw pass
 * through the storage permission check first; merge and the two screenshot buttons do not.
 */
package com.obmerix.photoeditor

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obmerix.photoeditor.activities.DrawingActivity
import com.obmerix.photoeditor.activities.MergeImagesActivity
import com.obmerix.photoeditor.activities.OcrActivity
import com.obmerix.photoeditor.activities.SettingActivity
import com.obmerix.photoeditor.adapter.ImagesAdapter
import com.obmerix.photoeditor.base.BaseActivity
import com.obmerix.photoeditor.databinding.ActivityDashboardBinding
import com.obmerix.photoeditor.receivers.ActionReceiver
import com.obmerix.photoeditor.services.QuickAction
import com.obmerix.photoeditor.utills.Constants
import com.obmerix.photoeditor.utills.PermissionUtils
import com.obmerix.photoeditor.utills.PrefUtils
import com.obmerix.photoeditor.utills.SpaceItemDecoration
import com.obmerix.photoeditor.utills.Utils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private const val TAG = "Dashboard"

class Dashboard : BaseActivity() {
    /**
     * Backing list for the grid, oldest first. The adapter holds a reversed view of it, so it has
     * to be changed in place rather than swapped for a new list.
     */
    private val files = ArrayList<File>()
    internal lateinit var binding: ActivityDashboardBinding
    internal lateinit var adapter: ImagesAdapter
    private lateinit var behavior: BottomSheetBehavior<ConstraintLayout>
    /**
     * Set by the extract button and read once by the picker callback: true sends the next picked
     * image to OCR instead of the editor, and the callback clears it again.
     */
    internal var ocrIntent: Boolean = false

    override fun getLayout(): ViewBinding =
        ActivityDashboardBinding.inflate(layoutInflater)

    override fun init(savedInstanceState: Bundle?) {
        binding = getBinding() as ActivityDashboardBinding
        // Reversed view so the most recently modified images are shown first
        adapter = ImagesAdapter(this, files.asReversed(), object : ImagesAdapter.Listener {
            // The imageUri extra takes a different form on each path: a content Uri here, the
            // picker's own Uri for gallery picks, a file Uri for camera shots and a file path for
            // OCR.
            override fun onImageSelected(file: File, pos: Int) {
                Log.d(TAG, "onImageSelected: ${Utils.getImageContentUri(this@Dashboard, file)}")
                startActivity(Intent(
                    this@Dashboard,
                    DrawingActivity::class.java
                ).apply {
                    putExtra("editorType", Constants.EditorType.IMAGE)
                    putExtra("imageUri", Utils.getImageContentUri(this@Dashboard, file).toString())
                    flags = 0
                })
            }
        })
        // Four columns, so ten images lay out as rows of 4, 4 and 2.
        binding.rv.layoutManager = GridLayoutManager(this, 4)
        binding.rv.adapter = adapter
        binding.rv.addItemDecoration(
            SpaceItemDecoration(
                resources.getDimensionPixelSize(
                    R.dimen._8sdp
                )
            )
        )
        // The sheet opens expanded, and scrolling the grid collapses it. Nothing in this class
        // expands it again.
        behavior = BottomSheetBehavior.from(binding.bottomSheet.root)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // showQuickActions may yield null. Comparing to true treats null as off, so the service is
        // stopped.
        if (PrefUtils.showQuickActions(this) == true) {
            startActionService()
        } else {
            stopService(Intent(this, QuickAction::class.java))
        }
        binding.btnSettings.setOnClickListener {
            val intent = Intent(this, SettingActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }

    private fun startActionService() {
        startService(Intent(this, QuickAction::class.java))
    }

    private fun initFiles() {
        GlobalScope.launch {
        }
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on the IO dispatcher. Every view change below is posted to Main because views
            // may only be touched on the main thread.
            val filesResult = Utils.getRecentImages(this@Dashboard)
            // A failure, a null value and an empty list all end the same way: logo shown, grid
            // hidden.
            if (filesResult.isFailure) {
                CoroutineScope(Dispatchers.Main).launch {
                    binding.layoutLogo.visibility = View.VISIBLE
                    binding.layoutFiles.visibility = View.GONE
                }
                Log.d(TAG, "init: Recent Files: ${"No File"}")
            }
            if (filesResult.isSuccess) {
                // toMutableList makes a new list, so sorting cannot alter the list Utils returned.
                val list = filesResult.getOrNull()?.toMutableList()
                if (!list.isNullOrEmpty()) {
                    Log.d(TAG, "init: Recent Files: ${list.size}")
                    // Ascending by modification time, e.g. times 100, 300, 200 become 100, 200,
                    // 300, and the adapter's reversed view shows 300 first.
                    list.sortBy { it.lastModified()}
                    CoroutineScope(Dispatchers.Main).launch {
                        // Clear before adding, because this runs on every onResume and would
                        // otherwise duplicate entries. The adapter's list changes on the main
                        // thread only.
                        files.clear()
                        files.addAll(list)
                        binding.layoutLogo.visibility = View.GONE
                        binding.layoutFiles.visibility = View.VISIBLE
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        binding.layoutLogo.visibility = View.VISIBLE
                        binding.layoutFiles.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Reloads each time the screen comes back, so the grid follows images added while it was
     * hidden.
     */
    override fun onResume() {
        super.onResume()
        initFiles()
    }

    override fun initListeners(savedInstanceState: Bundle?) {
        // Launchers must be registered before the activity is started, so this method has to run
        // during creation. This one launcher serves both gallery and extract.
        val imagePickerLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                val imageUri = result.data?.data
                // A cancelled or empty pick leaves data null and only shows a toast.
                if (imageUri != null) {
                    Log.d(TAG, "onImageSelected: ${imageUri}")
                    if (ocrIntent) {
                        ocrIntent = false
                        val intent = Intent(this, OcrActivity::class.java)
                        intent.putExtra("imageUri", Utils.getPathFromUri(this, imageUri))
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    } else {
                        startActivity(
                            Intent(
                                this,
                                DrawingActivity::class.java
                            ).apply {
                                putExtra("editorType", Constants.EditorType.IMAGE)
                                putExtra("imageUri", imageUri.toString())
                                flags = 0
                            })
                    }
                } else {
                    Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show()
                }
            }
        // Held in a local captured by both the camera click and the camera result callback. The
        // click sets it, and the callback either opens it or deletes it.
        var capturedImageFile: File? = null

        val cameraLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    capturedImageFile?.let {
                        startActivity(
                            Intent(
                                this,
                                DrawingActivity::class.java
                            ).apply {
                                putExtra("editorType", Constants.EditorType.IMAGE)
                                putExtra("imageUri", Uri.fromFile(it).toString())
                                flags = 0
                            })
                    } ?: Toast.makeText(this, "Can't open this file", Toast.LENGTH_SHORT).show()
                } else {
                    // On cancel the temp file is deleted, so unused shots do not pile up in the
                    // cache dir.
                    if (capturedImageFile != null) {
                        capturedImageFile!!.delete()
                    }
                    Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show()
                }
            }

        binding.bottomSheet.btnCamera.setOnClickListener {
            checkPermissions {
                // Temp file in the cache dir (Android's java.io.tmpdir; named, as a JVM fixes its
                // tmpdir at first use); the camera writes the full image here through EXTRA_OUTPUT.
                val photoFile = File.createTempFile("image_${System.currentTimeMillis()}", ".jpg", cacheDir)
                capturedImageFile = photoFile
                // The authority must match a FileProvider declared for this package name, or
                // getUriForFile throws.
                val cameraImageUri = FileProvider.getUriForFile(
                    this,
                    "${applicationContext.packageName}.provider",
                    photoFile
                )

                val intent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImageUri)
                    // Lets the camera app use the content Uri given in EXTRA_OUTPUT.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                cameraLauncher.launch(intent)
            }
        }
        binding.bottomSheet.btnGallery.setOnClickListener {
            checkPermissions {
                ocrIntent = false // an extract whose pick was cancelled must not take this pick
                val intent = Intent().apply {
                    type = "image/*"
                    action = Intent.ACTION_GET_CONTENT
                }
                imagePickerLauncher.launch(intent)
            }

        }
        binding.bottomSheet.btnExtract.setOnClickListener {
            checkPermissions {
                ocrIntent = true
                val intent = Intent().apply {
                    type = "image/*"
                    action = Intent.ACTION_GET_CONTENT
                }
                imagePickerLauncher.launch(intent)
            }

        }
        binding.bottomSheet.btnDraw.setOnClickListener {
            checkPermissions {
                val intent = Intent(this, DrawingActivity::class.java).apply {
                    putExtra("editorType", Constants.EditorType.DIAGRAM)
                    flags = 0
                }
                startActivity(intent)
            }

        }
        binding.bottomSheet.btnMerge.setOnClickListener {
            startActivity(Intent(this, MergeImagesActivity::class.java))
        }
        // Sends the action string to ActionReceiver and then closes this screen.
        binding.bottomSheet.btnShot.setOnClickListener {
            Intent(this, ActionReceiver::class.java).also {
                it.action = "actionScreenshot"
                sendBroadcast(it)
            }
            finish()
        }
        binding.bottomSheet.btnQShot.setOnClickListener {
            Intent(this, ActionReceiver::class.java).also {
                it.action = "actionQS"
                sendBroadcast(it)
            }
            finish()
        }
        // A positive dy means the list moved toward later items. Only the expanded state is
        // collapsed, so repeated scroll events leave a collapsed sheet as it is.
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
            }
        })
        // Replays a launch action as a button press. It must stay after the btnDraw listener is
        // set, or performClick would find no listener. Draw then still passes through the
        // permission check.
        intent?.action?.let {
            when (it) {
                ACTION_DRAW -> {
                    binding.bottomSheet.btnDraw.performClick()
                }
                else -> {
                    Log.i(TAG, "initListeners: No valid action")
                }
            }
        }
    }

    /**
     * Asks for both storage permissions through PermissionUtils and hands on onGranted,
     * binding.root and a reason text.
     */
    private fun checkPermissions(onGranted: () -> Unit) {
        val permissions = arrayOf<String?>(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        PermissionUtils.requestPermissions(
            this@Dashboard,
            "Storage Permissions required to edit images", permissions, binding.root, onGranted
        )
    }

    companion object {
        /**
         * Compared with the launching intent's action in initListeners to open the diagram editor
         * straight away.
         */
        const val ACTION_DRAW = "actionDraw"
    }
}
