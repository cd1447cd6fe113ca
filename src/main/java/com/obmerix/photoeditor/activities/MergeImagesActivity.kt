/*
 * Lets the user pick several images, merges them side by side or stacked into one picture, and
 * opens the result in a photo editor for drawing, text, emoji, stickers, filters, text
 * recognition, saving and sharing. Control starts in init, which launches the picker; its callback
 * fills imageList and opens the layout dialog, whose choice drives MergeUtils, and the merge
 * callback loads the result into the editor and into editableUri. Tool picks arrive in
 * onToolSelected, which sets ACTIVE_TOOL, toolSetting and the editor's drawing modes. The bottom
 * sheet's settings panel edits toolSetting, which PrefUtils persists on confirm, save, pause and
 * destroy. The edit-mode toggle decides whether the sheet shows, whether brush drawing is on,
 * whether the zoom view takes gestures and which menu items appear.
 */
package com.obmerix.photoeditor.activities

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.obmerix.photoeditor.R
import com.obmerix.photoeditor.base.BaseActivity
import com.obmerix.photoeditor.databinding.ActivityMergeImagesBinding
import com.obmerix.photoeditor.databinding.LayoutImageAlignBinding
import com.obmerix.photoeditor.databinding.LayoutOcrSheetBinding
import com.obmerix.photoeditor.editor.EmojiBSFragment
import com.obmerix.photoeditor.editor.PropertiesBSFragment
import com.obmerix.photoeditor.editor.StickerBSFragment
import com.obmerix.photoeditor.editor.TextEditorDialogFragment
import com.obmerix.photoeditor.editor.filters.FilterListener
import com.obmerix.photoeditor.editor.filters.FilterViewAdapter
import com.obmerix.photoeditor.editor.tools.EditingToolsAdapter
import com.obmerix.photoeditor.editor.tools.ToolType
import com.obmerix.photoeditor.models.ToolSetting
import com.obmerix.photoeditor.utills.MediaScannerUtils
import com.obmerix.photoeditor.utills.MergeUtils
import com.obmerix.photoeditor.utills.PrefUtils
import com.obmerix.photoeditor.utills.Utils
import gun0912.tedimagepicker.builder.TedImagePicker
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.PhotoFilter
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.TextStyleBuilder
import ja.burhanrashid52.photoeditor.ViewType
import java.io.IOException
import java.util.Locale

private const val TAG = "MergeImagesActivity"

/**
 * Implements every listener interface itself, so tool-grid picks, editor events, property, emoji
 * and sticker sheet callbacks and filter picks all land in this one activity.
 */
class MergeImagesActivity : BaseActivity(),
    EditingToolsAdapter.OnItemSelected, OnPhotoEditorListener, PropertiesBSFragment.Properties,
    EmojiBSFragment.EmojiListener, StickerBSFragment.StickerListener, FilterListener {
    /**
     * Drives the bottom sheet that holds the tool grid, the settings panel and the filter list; it
     * starts hidden and is shown only while edit mode is on.
     */
    private lateinit var sheetBehaviour: BottomSheetBehavior<ConstraintLayout>
    private lateinit var binding: ActivityMergeImagesBinding
    private lateinit var mPhotoEditor: PhotoEditor
    private lateinit var mPhotoEditorView: PhotoEditorView
    private lateinit var mPropertiesBSFragment: PropertiesBSFragment
    private lateinit var mEmojiBSFragment: EmojiBSFragment
    private lateinit var mStickerBSFragment: StickerBSFragment
    /**
     * Loaded from PrefUtils in init, changed by the sliders, the color group and onToolSelected,
     * and written back in saveToolAndHideSettings, saveImage, onPause and onDestroy.
     */
    private lateinit var toolSetting: ToolSetting
    private lateinit var adapter: EditingToolsAdapter
    private lateinit var mRootView: CoordinatorLayout
    /**
     * Built at construction with this activity as its listener, so each filter tap reaches
     * onFilterSelected.
     */
    private val mFilterViewAdapter: FilterViewAdapter = FilterViewAdapter(this)
    /**
     * Mirrors the toggle button; defaultBrushEnable and onCreateOptionsMenu read it, and it is
     * false at start, so nothing is drawn until the toggle is switched on.
     */
    private var isEditMode = false
    /**
     * Set only in the picker callback when at least one image was chosen; the merge dialog opens
     * only after that, so the merge never reads it uninitialised.
     */
    private lateinit var imageList: ArrayList<Uri>
    /**
     * Null until a merge succeeds; the OCR tool refuses to run while it is null.
     */
    private var editableUri: Uri? = null
    /**
     * Each call inflates a new binding, so init takes the one from getBinding() rather than
     * calling getLayout again.
     */
    override fun getLayout(): ViewBinding = ActivityMergeImagesBinding.inflate(layoutInflater)

    /**
     * Order matters: the binding comes first because every later step reads views from it, and
     * toolSetting and ACTIVE_TOOL are loaded before initRv, initToolSetting and
     * defaultBrushEnable, which all read them. The picker is only started here; the editor setup
     * below does not wait for its result.
     */
    override fun init(savedInstanceState: Bundle?) {
        binding = getBinding() as ActivityMergeImagesBinding
        sheetBehaviour = BottomSheetBehavior.from(binding.bottomSheet.root)
        sheetBehaviour.isHideable = true
        sheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
        setSupportActionBar(binding.toolbar)

        toolSetting = PrefUtils.getTool(this)
        // A saved setting without a color falls back to the red palette entry, so the later
        // colorCode!! reads have a value.
        if (toolSetting.colorCode == null) {
            toolSetting.colorCode = ContextCompat.getColor(this,R.color.red_color_picker)
        }
        // Restores the last tool; initRv hands it to the tool adapter and defaultBrushEnable picks
        // the drawing mode from it.
        ACTIVE_TOOL = toolSetting.toolType
        this.window.navigationBarColor = ContextCompat.getColor(this, R.color.color_toole_sheet)
        TedImagePicker.with(this)
            .startMultiImage {
                // An empty selection ends the screen at once, since there would be nothing to
                // merge.
                if (it.isEmpty()) {
                    Toast.makeText(this, "No image selected", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    imageList = ArrayList()
                    it.forEach {
                        // Each picked Uri is turned into a path by Utils.getPathFromUri and parsed
                        // back into a Uri, keeping the order the picker returned.
                        imageList.add(Uri.parse(Utils.getPathFromUri(this, it)))
                    }
                    // The layout dialog opens only once the list is filled.
                    selectMergingOption()
                }
            }

        mPhotoEditorView = binding.editorView
        mRootView = findViewById(R.id.rootView)

        mPropertiesBSFragment = PropertiesBSFragment()
        mEmojiBSFragment = EmojiBSFragment()
        mStickerBSFragment = StickerBSFragment()
        mStickerBSFragment.setStickerListener(this)
        mEmojiBSFragment.setEmojiListener(this)
        mPropertiesBSFragment.setPropertiesChangeListener(this)

        val textFont = ResourcesCompat.getFont(this, R.font.inter)

        // Text added later is pinch-scalable and uses the inter font unless the text dialog picks
        // another typeface.
        mPhotoEditor = PhotoEditor.Builder(this, mPhotoEditorView)
            .setPinchTextScalable(true)
            .setDefaultTextTypeface(textFont)
            .build()
        // Registers this activity for editor events: a tap on existing text reaches
        // onEditTextChangeListener, and add, remove and change events are only logged.
        mPhotoEditor.setOnPhotoEditorListener(this)
        initRv()
        initToolSetting()
        // Runs last because it needs both mPhotoEditor and toolSetting.
        defaultBrushEnable()
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a layout; both buttons pass the same
     * dialog to selectMergingOptionAction so it can be closed from there.
     */
    private fun selectMergingOption() {
        val dialogBinding = LayoutImageAlignBinding.inflate(layoutInflater)
        val dialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogWhiteTheme)
            .setTitle("Merge Images")
            .setMessage("How you want to place images?")
            .setView(dialogBinding.root)
            .setCancelable(false)
            .show()
        dialogBinding.btnHorizontal.setOnClickListener {
            selectMergingOptionAction(dialog, MergeUtils.MergeType.HORIZONTAL)
        }
        dialogBinding.btnVertical.setOnClickListener {
            selectMergingOptionAction(dialog, MergeUtils.MergeType.VERTICAL)
        }
    }

    /**
     * The progress bar goes up before the merge starts, and the dialog closes right after the
     * merge is started; mergeImages' callback hides the bar again.
     */
    private fun selectMergingOptionAction(dialog: AlertDialog, type: MergeUtils.MergeType) {
        binding.progressBar.visibility = View.VISIBLE
        val imageUtils = MergeUtils().withContext(this)
            .withImages(imageList)
            .mergeType(type)
        mergeImages(imageUtils)
        dialog.dismiss()
    }

    private fun mergeImages(imageUtils: MergeUtils) {
        // The callback gets either a result Uri or a throwable, and hides the progress bar in both
        // cases. On error an alert shows the message and returns early, leaving editableUri and
        // the editor image as they were (null and empty after a first failed merge).
        imageUtils.merge { uri, throwable ->
            binding.progressBar.visibility = View.GONE
            if (throwable != null) {
                Log.e(TAG, "mergeImages: ", throwable)
                MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .setTitle("Error")
                    .setMessage(throwable.message)
                    .setPositiveButton("Okay") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
                return@merge
            }
            // Stored before display so the OCR tool reads the same merged image that the editor
            // shows.
            editableUri = uri
            binding.editorView.source.setImageURI(editableUri)
        }
    }

    /**
     * The grid span depends on the RecyclerView's measured width, which is only known after
     * layout, so the grid is set up in a one-time global layout listener. Example: width 1000 px
     * with 100 px items gives span 10; with 8 tools the span is cut to 8. A width of 0 keeps the
     * default span of 6.
     */
    private fun initRv() {
        adapter = EditingToolsAdapter(this, this, ACTIVE_TOOL)
        binding.bottomSheet.rv.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so that assigning the layout manager and adapter, which triggers
                // another layout, does not run this again.
                binding.bottomSheet.rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = binding.bottomSheet.rv.width
                val itemWidth = resources.getDimensionPixelSize(R.dimen._35sdp)
                Log.d(
                    TAG,
                    "onGlobalLayout: RecyclerView Width: $width, item Width: $itemWidth"
                )
                var span = 6
                if (width > 0) {
                    span = width / itemWidth
                }
                Log.d(TAG, "onGlobalLayout: Span Count $span, Item Size: " + adapter.itemCount)
                // Capping the span at the item count keeps a short tool list from leaving empty
                // columns.
                if (span > adapter.itemCount) {
                    span = adapter.itemCount
                }
                val manager = GridLayoutManager(this@MergeImagesActivity, span)
                binding.bottomSheet.rv.layoutManager = manager
                binding.bottomSheet.rv.adapter = adapter
            }
        })

        // The filter list needs no measuring, so it is set up at once as a horizontal strip.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.bottomSheet.rvFilterView.layoutManager = layoutManager
        binding.bottomSheet.rvFilterView.adapter = mFilterViewAdapter
    }

    /**
     * Fills the settings panel from toolSetting and wires its controls; each slider change is
     * written to toolSetting and pushed to the editor straight away.
     */
    private fun initToolSetting() {
        initColorAdapter()

        // Shows the brush size at first even when the eraser is active; openEditChoose rewrites
        // the label and the slider for the active tool each time the panel opens.
        binding.bottomSheet.txtSize.text =
            String.format(Locale.getDefault(), "%dpx", toolSetting.brushSize)
        binding.bottomSheet.txtOpacity.text = toolSetting.opacity.toString()
        // Set before the listener is attached, so this starting value does not fire
        // onProgressChanged.
        binding.bottomSheet.seekOpacity.progress = toolSetting.opacity

        binding.bottomSheet.seekOpacity.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Also fires for progress set from code, not only for user drags.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.bottomSheet.txtOpacity.text = progress.toString()
                toolSetting.opacity = progress
                onOpacityChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding.bottomSheet.seekSize.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.bottomSheet.txtSize.text =
                    String.format(Locale.getDefault(), "%dpx", progress)
                // The size slider is shared: ACTIVE_TOOL decides whether eraserSize or brushSize
                // gets the value, and both branches pass it to onBrushSizeChanged.
                if (ACTIVE_TOOL == ToolType.ERASER) {
                    toolSetting.eraserSize = progress
                    onBrushSizeChanged(progress)
                } else {
                    toolSetting.brushSize = progress
                    onBrushSizeChanged(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Confirm and dismiss both keep the current values, since every change was already applied
        // while sliding; neither button reverts anything.
        binding.bottomSheet.btnCheck.setOnClickListener { v: View? -> saveToolAndHideSettings() }
        binding.bottomSheet.btnDismiss.setOnClickListener { v: View? -> saveToolAndHideSettings() }
    }

    /**
     * Swaps the settings panel back to the tool grid; the sheet's expanded or collapsed state is
     * left as it is.
     */
    private fun saveToolAndHideSettings() {
        PrefUtils.saveTool(this, toolSetting)
        binding.bottomSheet.rv.visibility = View.VISIBLE
        binding.bottomSheet.layoutSetting.visibility = View.GONE
    }

    /**
     * The current drawing tool. It defaults to BRUSH, is replaced in init by the saved tool, and
     * decides which size field the slider edits and which controls openEditChoose shows.
     */
    var ACTIVE_TOOL = ToolType.BRUSH
    /**
     * Adds one tinted radio button per palette color to rGroup, checks the saved color and then
     * attaches the change listener. Called once from initToolSetting; a second call would add a
     * duplicate set of buttons.
     */
    private fun initColorAdapter() {
        val colors = arrayListOf(
            Color.WHITE,
            Color.BLACK,
            ContextCompat.getColor(this, R.color.blue_color_picker),
            ContextCompat.getColor(this, R.color.brown_color_picker),
            ContextCompat.getColor(this, R.color.green_color_picker),
            ContextCompat.getColor(this, R.color.orange_color_picker),
            ContextCompat.getColor(this, R.color.red_color_picker),
            ContextCompat.getColor(this, R.color.red_orange_color_picker),
            ContextCompat.getColor(this, R.color.sky_blue_color_picker),
            ContextCompat.getColor(this, R.color.violet_color_picker),
            ContextCompat.getColor(this, R.color.yellow_color_picker),
            ContextCompat.getColor(this, R.color.yellow_green_color_picker),
        )
        // Makes sure that only the first button matching the saved color is checked.
        var checked = false
        colors.forEach { color ->
            val button = MaterialRadioButton(this)
            // The same tint for enabled and disabled states, so each button shows its color in
            // either state.
            button.buttonTintList = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_enabled)
                ),
                intArrayOf(color, color)
            )
            // the color value doubles as the button id
            button.id = color
            // Added before it is checked, so the group knows the checked id (white, -1 = NO_ID,
            // gets a generated id on adding).
            binding.bottomSheet.rGroup.addView(button)
            // Checks the button whose color equals the saved one; if no palette entry matches, the
            // fallback below is used.
            if (!checked && toolSetting.colorCode == color) {
                checked = true
                button.isChecked = true
            }
        }
        // Fallback: the green palette entry, found through its color value used as the view id;
        // the safe call leaves nothing checked if no such button exists.
        if (!checked) {
            val button = binding.bottomSheet.rGroup.findViewById<MaterialRadioButton>(
                ContextCompat.getColor(
                    this,
                    R.color.green_color_picker
                )
            )
            button?.isChecked = true
        }
        // Attached after the initial check, so restoring the selection does not write toolSetting.
        // Any id that is not positive is taken as the color value itself, as set by button.id =
        // color.
        binding.bottomSheet.rGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId > 0) { // white's generated id
                toolSetting.colorCode = Color.WHITE
                onColorChanged(Color.WHITE)
            } else {
                toolSetting.colorCode = checkedId
                onColorChanged(checkedId)
            }
        }
    }

    /**
     * Turns eraser and every shape mode off, then turns on only the mode for ACTIVE_TOOL; any
     * other tool, such as ERASER or TEXT, falls back to paint. Brush drawing follows isEditMode,
     * and size, color, eraser size and opacity are then pushed from toolSetting.
     */
    private fun defaultBrushEnable() {
        mPhotoEditor.setBrushDrawingMode(isEditMode)
        mPhotoEditor.brushEraser(false)
        mPhotoEditor.setPaintDrawingMode(false)
        mPhotoEditor.setArrowDrawingMode(false)
        mPhotoEditor.setCircleDrawingMode(false)
        mPhotoEditor.setLineDrawingMode(false)
        mPhotoEditor.setRectangleDrawingMode(false)
        when (ACTIVE_TOOL) {
            ToolType.BRUSH -> mPhotoEditor.setPaintDrawingMode(true)
            ToolType.Arrow -> mPhotoEditor.setArrowDrawingMode(true)
            ToolType.CIRCLE -> mPhotoEditor.setCircleDrawingMode(true)
            ToolType.LINE -> mPhotoEditor.setLineDrawingMode(true)
            ToolType.RECTANGLE -> mPhotoEditor.setRectangleDrawingMode(true)
            else -> mPhotoEditor.setPaintDrawingMode(true)
        }

        mPhotoEditor.setBrushSize(toolSetting.brushSize)
        // Fills in the red default again if colorCode is still null, so the brush color set here
        // is never taken from a null value.
        if (toolSetting.colorCode == null) {
            toolSetting.colorCode = ContextCompat.getColor(this, R.color.red_color_picker)
            mPhotoEditor.setBrushColor(toolSetting.colorCode!!)
        } else {
            mPhotoEditor.setBrushColor(toolSetting.colorCode!!)
        }
        mPhotoEditor.setBrushEraserSize(toolSetting.eraserSize)
        mPhotoEditor.setOpacity(toolSetting.opacity)
    }

    override fun initListeners(savedInstanceState: Bundle?) {
        // Goes through onBackPressed so the unsaved-changes prompt also applies to the toolbar
        // arrow.
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Both filter buttons only close the filter list; the chosen filter was already applied on
        // tap, so dismissing does not undo it.
        binding.bottomSheet.btnFilterCheck.setOnClickListener {
            showFilter(false)
        }
        binding.bottomSheet.btnFilterDismiss.setOnClickListener {
            showFilter(false)
        }
        // Switching on collapses the sheet into view, enables brush drawing and stops the zoom
        // view from zooming, flinging and scrolling so touches reach the canvas; switching off
        // reverses all of it. Both branches invalidate the menu so onCreateOptionsMenu runs again
        // and shows or hides undo, redo and eraser.
        binding.toggleBtn.setOnCheckedChangeListener { buttonView, isChecked ->
            isEditMode = isChecked
            if (isChecked) {
                sheetBehaviour.state = BottomSheetBehavior.STATE_COLLAPSED
                mPhotoEditor.setBrushDrawingMode(true)
                binding.zoomView.setZoomEnabled(false)
                binding.zoomView.setFlingEnabled(false)
                binding.zoomView.setScrollEnabled(false)
                invalidateOptionsMenu()
            } else {
                sheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
                mPhotoEditor.setBrushDrawingMode(false)
                binding.zoomView.setZoomEnabled(true)
                binding.zoomView.setFlingEnabled(true)
                binding.zoomView.setScrollEnabled(true)
                invalidateOptionsMenu()
            }
        }
    }

    /**
     * These property callbacks only update the editor; when PropertiesBSFragment calls them
     * directly, toolSetting is not changed, while callers in this class write toolSetting before
     * calling them.
     */
    override fun onColorChanged(colorCode: Int) {
        mPhotoEditor.setBrushColor(colorCode)
    }

    override fun onOpacityChanged(opacity: Int) {
        mPhotoEditor.setOpacity(opacity)
    }

    override fun onBrushSizeChanged(brushSize: Int) {
        mPhotoEditor.setBrushSize(brushSize)
    }

    /**
     * Sets the editor's eraser size; the shared size slider in this class goes through
     * onBrushSizeChanged instead.
     */
    override fun onEraserSizeChanges(size: Int) {
        mPhotoEditor.setBrushEraserSize(size)
    }

    override fun onEmojiClick(emojiUnicode: String) {
        mPhotoEditor.addEmoji(emojiUnicode)
    }

    override fun onStickerClick(bitmap: Bitmap) {
        mPhotoEditor.addImage(bitmap)
    }

    /**
     * The filter, null included, is passed to the editor unchanged.
     */
    override fun onFilterSelected(photoFilter: PhotoFilter?) {
        mPhotoEditor.setFilterEffect(photoFilter)
    }

    /**
     * Called when the user taps existing text: the dialog opens filled with that text's content
     * and style, and on confirm editText replaces that same view, whereas the TEXT tool adds a new
     * view with addText.
     */
    override fun onEditTextChangeListener(rootView: View, text: String, colorCode: Int, gravity: Int, typeface: Typeface, flags: Int) {
        val textEditorDialogFragment =
            TextEditorDialogFragment.show(this, text, colorCode,gravity,typeface,flags)
        textEditorDialogFragment.setOnTextEditorListener { typeface, text, color, gravity, flags ->
            val textBuilder = TextStyleBuilder()
            textBuilder.withTextColor(color)
            textBuilder.withGravity(gravity)
            textBuilder.withTextFont(typeface)
            textBuilder.withFlags(flags)
            mPhotoEditor.editText(rootView, text, textBuilder)
        }
    }

    /**
     * The editor's add, remove and change events are only logged here; nothing in this class
     * depends on them.
     */
    override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        Log.d(
            TAG,
            "onAddViewListener() called with: viewType = [$viewType], numberOfAddedViews = [$numberOfAddedViews]"
        )
    }

    override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        Log.d(
            TAG,
            "onRemoveViewListener() called with: viewType = [$viewType], numberOfAddedViews = [$numberOfAddedViews]"
        )
    }

    override fun onStartViewChangeListener(viewType: ViewType) {
        Log.d(TAG, "onStartViewChangeListener() called with: viewType = [$viewType]")
    }

    override fun onStopViewChangeListener(viewType: ViewType) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [$viewType]")
    }

    /**
     * Runs again after each invalidateOptionsMenu. The canvas items are always hidden here, since
     * the picture comes from the merge, and undo, redo and eraser show only in edit mode.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.editor_menu, menu)
        menu?.findItem(R.id.menuBlackCanvas)?.isVisible = false
        menu?.findItem(R.id.menuWhiteCanvas)?.isVisible = false
        val menuUndoItem = menu?.findItem(R.id.menuUndo)
        val menuRedoItem = menu?.findItem(R.id.menuRedo)
        val menuEraserItem = menu?.findItem(R.id.menuEraser)
        if (isEditMode) {
            menuUndoItem?.isVisible = true
            menuRedoItem?.isVisible = true
            menuEraserItem?.isVisible = true
        } else {
            menuUndoItem?.isVisible = false
            menuRedoItem?.isVisible = false
            menuEraserItem?.isVisible = false
        }
        return true
    }

    private var BLACK_CANVAS = true

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuUndo -> {
                mPhotoEditor.undo()
                return true
            }
            R.id.menuRedo -> {
                mPhotoEditor.redo()
                return true
            }
            // Replaces the picture with a solid drawable scaled to fill the view and sets the
            // eraser circle to the opposite color so it stays visible.
            R.id.menuBlackCanvas -> {
                BLACK_CANVAS = true
                binding.editorView.setImageScale(ImageView.ScaleType.FIT_XY)
                binding.editorView.source.setImageResource(R.drawable.black_image)
                mPhotoEditor.setEraserCircleColor(Color.WHITE)
                invalidateOptionsMenu()
                return true
            }
            R.id.menuWhiteCanvas -> {
                BLACK_CANVAS = false
                binding.editorView.setImageScale(ImageView.ScaleType.FIT_XY)
                binding.editorView.source.setImageResource(R.drawable.white)
                mPhotoEditor.setEraserCircleColor(Color.BLACK)
                invalidateOptionsMenu()
                return true
            }
            // Marks the eraser in the tool grid, then selects it through the same path as a grid
            // tap.
            R.id.menuEraser -> {
                adapter.eraserSelected()
                onToolSelected(ToolType.ERASER)
            }
            R.id.menuSave -> {
                saveImage()
                return true
            }
            // Shares the last saved file if there is one; otherwise saves with share set, so the
            // save callback opens ShareActivity. lastSavedImage keeps the last saved path, so
            // edits made after that save appear only after saving again.
            R.id.menuShare -> {
                if (lastSavedImage != null) {
                    val intent = Intent(this, ShareActivity::class.java)
                    intent.putExtra("imageURI", lastSavedImage!!)
                    startActivity(intent)
                } else {
                    saveImage(true)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Replaces the tool grid with the settings panel and expands the sheet. For the eraser, color
     * and opacity controls are hidden and the slider shows eraserSize; otherwise the slider shows
     * brushSize. Setting the slider fires its listener, which writes the same value back to the
     * field that ACTIVE_TOOL selects.
     */
    private fun openEditChoose() {
        if (ACTIVE_TOOL == ToolType.ERASER) {
            binding.bottomSheet.rGroup.visibility = View.GONE
            binding.bottomSheet.seekSize.progress = toolSetting.eraserSize
            binding.bottomSheet.seekOpacity.visibility = View.GONE
            binding.bottomSheet.Opacity.visibility = View.GONE
            binding.bottomSheet.txtOpacity.visibility = View.GONE
            binding.bottomSheet.txtSize.text =
                String.format(Locale.getDefault(), "%dpx", toolSetting.eraserSize)
        } else {
            binding.bottomSheet.rGroup.visibility = View.VISIBLE
            binding.bottomSheet.seekSize.progress = toolSetting.brushSize
            binding.bottomSheet.seekOpacity.visibility = View.VISIBLE
            binding.bottomSheet.Opacity.visibility = View.VISIBLE
            binding.bottomSheet.txtOpacity.visibility = View.VISIBLE
            binding.bottomSheet.txtSize.text =
                String.format(Locale.getDefault(), "%dpx", toolSetting.brushSize)
        }
        binding.bottomSheet.rv.visibility = View.GONE
        binding.bottomSheet.layoutSetting.visibility = View.VISIBLE
        sheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Every call first sets the editor's brush size from eraserSize or brushSize, even for tools
     * that do not draw. Shape tools set ACTIVE_TOOL and toolSetting.toolType and enable brush
     * drawing plus their mode. The eraser sets only ACTIVE_TOOL, so the saved tool stays the last
     * shape tool. Panel and dialog tools leave ACTIVE_TOOL unchanged.
     */
    override fun onToolSelected(toolType: ToolType?) {
        if (toolType == ToolType.ERASER) {
            onBrushSizeChanged(toolSetting.eraserSize)
        } else {
            onBrushSizeChanged(toolSetting.brushSize)
        }
        when (toolType) {
            ToolType.BRUSH -> {
                ACTIVE_TOOL = toolType
                toolSetting.toolType = toolType
                mPhotoEditor.setBrushDrawingMode(true)
                mPhotoEditor.setPaintDrawingMode(true)
            }
            ToolType.Arrow -> {
                ACTIVE_TOOL = toolType
                toolSetting.toolType = toolType
                mPhotoEditor.setBrushDrawingMode(true)
                mPhotoEditor.setArrowDrawingMode(true)
            }
            ToolType.CIRCLE -> {
                ACTIVE_TOOL = toolType
                toolSetting.toolType = toolType
                mPhotoEditor.setBrushDrawingMode(true)
                mPhotoEditor.setCircleDrawingMode(true)
            }
            ToolType.LINE -> {
                ACTIVE_TOOL = toolType
                toolSetting.toolType = toolType
                mPhotoEditor.setBrushDrawingMode(true)
                mPhotoEditor.setLineDrawingMode(true)
            }
            ToolType.RECTANGLE -> {
                ACTIVE_TOOL = toolType
                toolSetting.toolType = toolType
                mPhotoEditor.setBrushDrawingMode(true)
                mPhotoEditor.setRectangleDrawingMode(true)
            }
            // Also reached through onLongClick.
            ToolType.SETTING -> openEditChoose()
            // New text always goes through addText; changing existing text is handled in
            // onEditTextChangeListener.
            ToolType.TEXT -> TextEditorDialogFragment.show(this)
                .setOnTextEditorListener{ typeface, text, color, gravity, flags ->
                        val textBuilder = TextStyleBuilder()
                        textBuilder.withTextColor(color)
                        textBuilder.withTextFont(typeface)
                        textBuilder.withGravity(gravity)
                        textBuilder.withFlags(flags)
                        mPhotoEditor.addText(text, textBuilder)
                    }
            ToolType.ERASER -> {
                ACTIVE_TOOL = toolType
                mPhotoEditor.brushEraser(true)
            }
            ToolType.FILTER -> showFilter(true)
            ToolType.EMOJI -> showBottomSheetDialogFragment(mEmojiBSFragment)
            ToolType.STICKER -> showBottomSheetDialogFragment(mStickerBSFragment)
            ToolType.SQUARE -> {
                ACTIVE_TOOL = toolType
                toolSetting.toolType = toolType
                mPhotoEditor.setBrushDrawingMode(true)
                mPhotoEditor.setSqaureDrawingMode(true)
            }
            // Reads the merged image from editableUri, so anything drawn on top of it in the
            // editor is not part of the recognised text.
            ToolType.OCR -> {
                if (editableUri != null)
                    processImage(editableUri!!)
                else
                    Toast.makeText(this, "Can't detect text in this image", Toast.LENGTH_SHORT)
                        .show()
            }
            else -> {}
        }
    }

    private val mConstraintSet = ConstraintSet()
    /**
     * Switches the sheet between the filter list and the tool grid and expands it in both cases.
     */
    private fun showFilter(isVisible: Boolean) {
        mConstraintSet.clone(binding.constraintRoot)
        if (isVisible) {
            binding.bottomSheet.layoutFilters.visibility = View.VISIBLE
            binding.bottomSheet.rv.visibility = View.GONE
        } else {
            binding.bottomSheet.layoutFilters.visibility = View.GONE
            binding.bottomSheet.rv.visibility = View.VISIBLE
        }
        sheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * A long click opens the settings panel, the same as choosing the SETTING tool.
     */
    override fun onLongClick() {
        onToolSelected(ToolType.SETTING)
    }

    /**
     * Path from the last successful save; null until one succeeds, which makes the share item save
     * first.
     */
    private var lastSavedImage: String? = null

    /**
     * Clears the drawing flag that onBackPressed reads, stores the tool settings and writes a JPEG
     * without transparency. Views are kept on the canvas after saving, so editing can go on. The
     * progress dialog is hidden on success, on failure and when creating the file throws.
     */
    @SuppressLint("MissingPermission")
    private fun saveImage(share: Boolean = false) {
        mPhotoEditor.isDrawing(false)
        PrefUtils.saveTool(this, toolSetting)
        showProgressDialog("Saving", "Please wait! Processing image...")
        val file = Utils.createNewFile(this)
        try {
            file.createNewFile()
            val saveSettings = SaveSettings.Builder()
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setClearViewsEnabled(false)
                .setTransparencyEnabled(false)
                .build()
            mPhotoEditor.saveAsFile(file.absolutePath, saveSettings, object : PhotoEditor.OnSaveListener {
                override fun onSuccess(imagePath: String) {
                    // The written file is handed to MediaScannerUtils before the user is told it
                    // was saved.
                    MediaScannerUtils(this@MergeImagesActivity, file)
                    hideProgressDialog()
                    Toast.makeText(this@MergeImagesActivity, "Saved", Toast.LENGTH_SHORT).show()
                    lastSavedImage = imagePath
                    if (share) {
                        val intent =
                            Intent(this@MergeImagesActivity, ShareActivity::class.java)
                        intent.putExtra("imageURI", lastSavedImage)
                        startActivity(intent)
                    }
                }

                override fun onFailure(exception: Exception) {
                    hideProgressDialog()
                    Log.e(TAG, "saveImage: Error", exception)
                    Toast.makeText(this@MergeImagesActivity, "Error", Toast.LENGTH_SHORT).show()
                }
            })
        } catch (e: IOException) {
            e.printStackTrace()
            hideProgressDialog()
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show()
            Log.e(TAG, "saveImage: Error", e)
        }
    }

    /**
     * Returns early for a null fragment or one already added, since showing an added fragment
     * again throws IllegalStateException, for example on a quick double tap.
     */
    private fun showBottomSheetDialogFragment(fragment: BottomSheetDialogFragment?) {
        if (fragment == null || fragment.isAdded) {
            return
        }
        fragment.show(supportFragmentManager, fragment.tag)
    }

    /**
     * Reads the image from the Uri, which throws if the file cannot be read; the catch hides the
     * progress dialog and shows the error. On success, each line of every block is joined with a
     * newline into the sheet, while Copy All copies visionText.text. No blocks gives a "No text
     * found" dialog, and the recognizer is closed when the task completes, whatever the outcome.
     */
    private fun processImage(imageUri: Uri) {
        try {
            val dialogBinding = LayoutOcrSheetBinding.inflate(layoutInflater)
            showProgressDialog("Processing Image", "Please wait! Image processing is in progress...")
            val image = InputImage.fromFilePath(this, imageUri)
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            showProgressDialog("Processing", "Please wait! Image is processing")
            dialogBinding.textContainer.text = ""
            recognizer.process(image)
                .addOnSuccessListener { visionText: Text ->
                    if (visionText.textBlocks.size > 0) {
                        val builder = StringBuilder()
                        for (block in visionText.textBlocks) {
                            val blockText = block.lines
                            for (line in blockText) {
                                builder.append(line.text).append("\n")
                            }
                        }
                        dialogBinding.textContainer.text = builder.toString()
                        Log.d(
                            TAG,
                            "ocrProcess: Total Blocks: " + visionText.text
                        )
                        hideProgressDialog()
                        dialogBinding.btnCopyAll.setOnClickListener {
                            val clipboard =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("Copy", visionText.text)
                            clipboard.setPrimaryClip(clip)
                            Toast.makeText(this, "Text copied to clipboard", Toast.LENGTH_SHORT)
                                .show()
                        }
                        val dialog = BottomSheetDialog(this)
                        dialog.setContentView(dialogBinding.root)
                        dialogBinding.btnClose.setOnClickListener { dialog.dismiss() }
                        dialog.show()
                    } else {
                        hideProgressDialog()
                        showDialog("Result", "No text found in image.")
                    }
                }
                .addOnFailureListener { e ->
                    Log.e(TAG, "processImage: ", e)
                    hideProgressDialog()
                    showDialog("Error", e.message ?: "Error detecting text in this image")
                }
                .addOnCompleteListener { recognizer.close() }
        } catch (e: Exception) {
            hideProgressDialog()
            Log.e(TAG, "processImage: ", e)
            showDialog("Error", e.message ?: "Error detecting text in this image")
        }
    }

    /**
     * If the editor's drawing flag is set, asks whether to save or discard; choosing save stores
     * the image but does not close the screen, while discard finishes. Without the flag the screen
     * closes at once.
     */
    override fun onBackPressed() {
        if (mPhotoEditor.isDrawing) {
            MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                .setTitle("Heads Up!")
                .setMessage("You haven't saved this file.")
                .setPositiveButton("SAVE CHANGES") { dialog: DialogInterface, id: Int ->
                    saveImage()
                }
                .setNegativeButton("DISCARD") { dialog: DialogInterface, id: Int ->
                    finish()
                }.show()
        } else {
            finish()
        }
    }

    /**
     * Tool settings are stored here and in onDestroy, so choices survive even when the settings
     * panel was never confirmed.
     */
    override fun onPause() {
        super.onPause()
        PrefUtils.saveTool(this, toolSetting)
    }

    override fun onDestroy() {
        super.onDestroy()
        PrefUtils.saveTool(this, toolSetting)
    }
}
