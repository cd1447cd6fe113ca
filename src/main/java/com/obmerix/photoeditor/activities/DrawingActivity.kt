/*
 * Hosts a drawing editor over either an image or a blank black canvas, and forwards every tool,
 * colour, size, opacity, filter, emoji, sticker and text choice to one PhotoEditor. The activity
 * reads the stored ToolSetting, builds the editor, then applies those settings through
 * defaultBrushEnable. The bottom sheet toggles between the tool grid, a settings panel and a
 * filter strip. Slider, radio-group and listener callbacks write to toolSetting and the editor
 * together. Save, share and OCR run asynchronously and close their progress dialogs on every
 * outcome; toolSetting is saved to PrefUtils on confirm, save, pause and destroy.
 */
package com.obmerix.photoeditor.activities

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
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.obmerix.photoeditor.databinding.ActivityDrawingBinding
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
import com.obmerix.photoeditor.utills.Constants
import com.obmerix.photoeditor.utills.MediaScannerUtils
import com.obmerix.photoeditor.utills.PrefUtils
import com.obmerix.photoeditor.utills.Utils
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.PhotoFilter
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.TextStyleBuilder
import ja.burhanrashid52.photoeditor.ViewType
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * Acts as the listener for the tool grid, the editor's view events, the properties, emoji and
 * sticker sheets, and the filter strip, so each of those callbacks lands here and is passed on to
 * mPhotoEditor.
 */
class DrawingActivity : BaseActivity(), EditingToolsAdapter.OnItemSelected,
    OnPhotoEditorListener,
    PropertiesBSFragment.Properties,
    EmojiBSFragment.EmojiListener,
    StickerBSFragment.StickerListener, FilterListener {
    /**
     * Set in init from getBinding(), so no view access may happen before init runs.
     */
    private lateinit var binding: ActivityDrawingBinding
    private lateinit var mPhotoEditor: PhotoEditor
    private lateinit var mPhotoEditorView: PhotoEditorView
    private lateinit var mPropertiesBSFragment: PropertiesBSFragment
    private lateinit var mEmojiBSFragment: EmojiBSFragment
    private lateinit var mStickerBSFragment: StickerBSFragment
    /**
     * Assigned only when an image is opened, either by share intent or by the IMAGE editor type; a
     * DIAGRAM canvas leaves it uninitialised, which the OCR branch checks with isInitialized.
     */
    private lateinit var editableUri: Uri
    /**
     * Built at field initialisation with this activity as its FilterListener, so a tapped filter
     * comes back through onFilterSelected.
     */
    private val mFilterViewAdapter: FilterViewAdapter = FilterViewAdapter(this)
    private var mRootView: CoordinatorLayout? = null
    /**
     * Absolute path from the last successful save; while it is null, Share saves first and opens
     * the share screen only after the save succeeds.
     */
    private var lastSavedImage: String? = null
    private lateinit var adapter: EditingToolsAdapter
    private lateinit var toolSetting: ToolSetting
    /**
     * Controls the tool bottom sheet; openEditChoose and showFilter both expand it so the panel
     * they reveal can be seen.
     */
    private lateinit var sheetBehaviour: BottomSheetBehavior<ConstraintLayout>
    /**
     * Tracks the current blank-canvas colour. It starts true to match the black_image set for
     * DIAGRAM, and onCreateOptionsMenu reads it to offer only the opposite colour.
     */
    private var BLACK_CANVAS = true;
    /**
     * Assigned on every successful path through init; onCreateOptionsMenu reads it to decide
     * whether the canvas-colour items exist at all.
     */
    private lateinit var editorType: Constants.EditorType


    override fun getLayout(): ViewBinding {
        return ActivityDrawingBinding.inflate(layoutInflater)
    }

    /**
     * Order matters here: toolSetting has to be loaded before ACTIVE_TOOL is copied from it, the
     * editor view has to have its source before PhotoEditor is built around it, and the editor has
     * to exist before defaultBrushEnable applies the stored settings.
     */
    override fun init(savedInstanceState: Bundle?) {
        binding = getBinding() as ActivityDrawingBinding
        sheetBehaviour = BottomSheetBehavior.from(binding.bottomSheet.root)
        setSupportActionBar(binding.toolbar)
        // When no colour was saved, red is the default. defaultBrushEnable repeats the same
        // fallback.
        toolSetting = PrefUtils.getTool(this)
        if (toolSetting.colorCode == null)
            toolSetting.colorCode = ContextCompat.getColor(this, R.color.red_color_picker)
        // ACTIVE_TOOL is a companion field, so it takes the saved tool type here and is then
        // passed to the tool adapter to mark the starting tool.
        ACTIVE_TOOL = toolSetting.toolType
        window.navigationBarColor = ContextCompat.getColor(this, R.color.color_toole_sheet)

        // A share from another app is accepted only when its MIME type starts with "image/" and
        // EXTRA_STREAM holds a Uri. Anything else shows a toast and calls finish().
        if (intent?.action == Intent.ACTION_SEND) {
            if (intent?.type?.startsWith("image/") == true) {
                // The safe cast yields null when the stream extra is missing or is some other
                // Parcelable, and null goes to the error branch.
                val imageUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
                if (imageUri != null) {
                    editorType = Constants.EditorType.IMAGE
                    binding.editorView.imageScale = ImageView.ScaleType.FIT_CENTER
                    binding.editorView.source.setImageURI(imageUri)
                    editableUri = imageUri

                } else {
                    Toast.makeText(this, "Can't open this file", Toast.LENGTH_SHORT).show()
                    finish()
                }
            } else {
                Toast.makeText(this, "Can't open this file", Toast.LENGTH_SHORT).show()
                finish()
            }
        } else {
            // Launches from inside the app must supply EDITOR_TYPE as a serialized
            // Constants.EditorType. The cast is not a safe cast, so a missing extra is not
            // tolerated here.
            editorType = (intent?.getSerializableExtra(EDITOR_TYPE) as Constants.EditorType)
            when (editorType) {
                Constants.EditorType.IMAGE -> {
                    // IMAGE launches pass the image location as a string under IMAGE_URI, which is
                    // parsed back into a Uri and kept as editableUri for OCR.
                    val imageUri = Uri.parse(intent?.getStringExtra(IMAGE_URI))
                    binding.editorView.imageScale = ImageView.ScaleType.FIT_CENTER
                    binding.editorView.source.setImageURI(imageUri)
                    editableUri = imageUri
                }

                // DIAGRAM draws on a stretched black drawable, so no editableUri is set and OCR
                // reports that it cannot detect text.
                Constants.EditorType.DIAGRAM -> {
                    binding.editorView.imageScale = ImageView.ScaleType.FIT_XY
                    binding.editorView.source.setImageResource(R.drawable.black_image)

                }

                else -> {}
            }
        }

        mPhotoEditorView = binding.editorView
        mRootView = findViewById(R.id.rootView)
        // Setting Editor Properties
        mPropertiesBSFragment = PropertiesBSFragment()
        mEmojiBSFragment = EmojiBSFragment()
        mStickerBSFragment = StickerBSFragment()
        mStickerBSFragment.setStickerListener(this)
        mEmojiBSFragment.setEmojiListener(this)
        mPropertiesBSFragment.setPropertiesChangeListener(this)
        val font = ResourcesCompat.getFont(this, R.font.inter)
        // Pinch scaling for text and the Inter typeface as the default text font are fixed when
        // the editor is built.
        mPhotoEditor = PhotoEditor.Builder(this, mPhotoEditorView)
            .setPinchTextScalable(true)
            .setDefaultTextTypeface(font)
            .build() // build photo editor sdk
        mPhotoEditor.setOnPhotoEditorListener(this)
        // initRv reads ACTIVE_TOOL and initToolSetting reads toolSetting; both were set above, so
        // these calls cannot move earlier.
        initRv()
        initToolSetting()
        defaultBrushEnable()
    }

    /**
     * Sets up two lists. The tool grid gets its column count only after the first layout pass,
     * when its width is known. The filter strip is a plain horizontal list.
     */
    private fun initRv() {
        adapter = EditingToolsAdapter(this, this, ACTIVE_TOOL)
        binding.bottomSheet.rv.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the grid's layout manager is
                // created once and not on every later layout pass.
                binding.bottomSheet.rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val recyclerViewWidth = binding.bottomSheet.rv.width
                val itemWidth = resources.getDimensionPixelSize(R.dimen._35sdp)
                Log.d(
                    TAG,
                    "onGlobalLayout: RecyclerView Width: $recyclerViewWidth, item Width: $itemWidth"
                )
                // Column count is the grid width divided by the item width, truncated. For
                // example, 1080 px over 140 px gives 7 columns. A width of 0, meaning the grid has
                // not been laid out yet, falls back to 6.
                val spanCount = if (recyclerViewWidth > 0) {
                    recyclerViewWidth / itemWidth
                } else {
                    6
                }
                Log.d(
                    TAG,
                    "onGlobalLayout: Span Count $spanCount, Item Size: ${adapter.itemCount}"
                )

                // Columns are capped at the number of tools. For example, with 7 fitting columns
                // but 5 tools, the grid uses 5 columns so the items spread across the width.
                val layoutManager = GridLayoutManager(
                    this@DrawingActivity,
                    if (spanCount > adapter.itemCount) adapter.itemCount else spanCount
                )
                binding.bottomSheet.rv.layoutManager = layoutManager
                binding.bottomSheet.rv.adapter = adapter

            }
        })
        var layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.bottomSheet.rvFilterView.layoutManager = layoutManager
        binding.bottomSheet.rvFilterView.adapter = mFilterViewAdapter
    }

    /**
     * Fills the settings panel from toolSetting and wires its controls. The opacity slider writes
     * to toolSetting and the editor together. The size slider writes to either the eraser or the
     * brush size, depending on ACTIVE_TOOL.
     */
    private fun initToolSetting() {
        initColorAdapter()
        binding.bottomSheet.txtSize.text = String.format(
            Locale.getDefault(), "%dpx", toolSetting.brushSize
        )
        binding.bottomSheet.txtOpacity.text = toolSetting.opacity.toString()
        // Setting progress before the listener is attached means this first assignment does not
        // call onOpacityChanged.
        binding.bottomSheet.seekOpacity.progress = toolSetting.opacity

        // The opacity value is stored and applied on every change, whether from a drag or from
        // code, not only when the drag stops.
        binding.bottomSheet.seekOpacity.setOnSeekBarChangeListener(object :
            OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.bottomSheet.txtOpacity.text = progress.toString()
                toolSetting.opacity = progress
                onOpacityChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        // Programmatic progress changes from openEditChoose also arrive here, so seeding the
        // slider there writes the same value back into toolSetting.
        binding.bottomSheet.seekSize.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.bottomSheet.txtSize.text =
                    String.format(Locale.getDefault(), "%dpx", progress)

                // Which field the slider writes to depends on ACTIVE_TOOL. In both cases the
                // editor's brush size is set through onBrushSizeChanged.
                if (ACTIVE_TOOL == ToolType.ERASER) {
                    toolSetting.eraserSize = progress
                    onBrushSizeChanged(progress)
                } else {
                    toolSetting.brushSize = progress
                    onBrushSizeChanged(progress)
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        // Confirm persists toolSetting and swaps the settings panel back to the tool grid. Changes
        // were already applied live by the listeners.
        binding.bottomSheet.btnCheck.setOnClickListener {
            PrefUtils.saveTool(this, toolSetting)
            binding.bottomSheet.rv.visibility = View.VISIBLE
            binding.bottomSheet.layoutSetting.visibility = View.GONE
        }
        // Dismiss does exactly what confirm does, so changes made in the panel are kept and saved
        // either way.
        binding.bottomSheet.btnDismiss.setOnClickListener {
            PrefUtils.saveTool(this, toolSetting)
            binding.bottomSheet.rv.visibility = View.VISIBLE
            binding.bottomSheet.layoutSetting.visibility = View.GONE
        }

    }

    /**
     * Builds one radio button per palette colour, using the colour int as the button id, and
     * checks the button that matches toolSetting.colorCode.
     */
    private fun initColorAdapter() {
        var isColorFound = false
        val colors = ArrayList<Int>()
        colors.add(Color.WHITE)
        colors.add(Color.BLACK)
        colors.add(ContextCompat.getColor(this, R.color.blue_color_picker))
        colors.add(ContextCompat.getColor(this, R.color.brown_color_picker))
        colors.add(ContextCompat.getColor(this, R.color.green_color_picker))
        colors.add(ContextCompat.getColor(this, R.color.orange_color_picker))
        colors.add(ContextCompat.getColor(this, R.color.red_color_picker))
        colors.add(ContextCompat.getColor(this, R.color.red_orange_color_picker))
        colors.add(ContextCompat.getColor(this, R.color.sky_blue_color_picker))
        colors.add(ContextCompat.getColor(this, R.color.violet_color_picker))
        colors.add(ContextCompat.getColor(this, R.color.yellow_color_picker))
        colors.add(ContextCompat.getColor(this, R.color.yellow_green_color_picker))

        // Each button is tinted with its own colour in both the enabled and disabled states, so
        // the swatch looks the same either way.
        for (color in colors) {
            val materialRadioButton = MaterialRadioButton(this)
            materialRadioButton.buttonTintList = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_enabled)
                ),
                intArrayOf(
                    color,
                    color
                )
            )
            // The color value doubles as the radio button id
            materialRadioButton.id = color
            // Added before it is checked, so the group knows the checked id (white, -1 = NO_ID,
            // gets a generated id on adding).
            binding.bottomSheet.rGroup.addView(materialRadioButton)
            if (!isColorFound) {
                if (toolSetting.colorCode == color) {
                    isColorFound = true
                    materialRadioButton.isChecked = true
                }
            }
        }

        // When the saved colour is not in the palette, the green button is checked instead.
        // toolSetting.colorCode is left unchanged, because the change listener is attached only
        // afterwards.
        if (!isColorFound) {
            val button = binding.bottomSheet.rGroup.findViewById<MaterialRadioButton>(
                ContextCompat.getColor(this, R.color.green_color_picker)
            )
            button?.isChecked = true
        }

        // The group reports the checked button's id, which is the colour itself for every palette
        // entry except white. That is why a positive id is mapped back to Color.WHITE before it is
        // stored and applied.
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
     * Brings the editor in line with the stored settings. It turns brush drawing on, then clears
     * eraser and all shape modes so that only the mode chosen below is active.
     */
    private fun defaultBrushEnable() {
        //Brush Mode enable
        mPhotoEditor.setBrushDrawingMode(true)
        mPhotoEditor.brushEraser(false)
        mPhotoEditor.setPaintDrawingMode(false)
        mPhotoEditor.setArrowDrawingMode(false)
        mPhotoEditor.setCircleDrawingMode(false)
        mPhotoEditor.setLineDrawingMode(false)
        mPhotoEditor.setRectangleDrawingMode(false)
        // ERASER and any type without a shape mode, such as TEXT or FILTER, fall back to freehand
        // paint, so a restored session always starts drawing.
        when (ACTIVE_TOOL) {
            ToolType.BRUSH -> mPhotoEditor.setPaintDrawingMode(true)
            ToolType.Arrow -> mPhotoEditor.setArrowDrawingMode(true)
            ToolType.CIRCLE -> mPhotoEditor.setCircleDrawingMode(true)
            ToolType.LINE -> mPhotoEditor.setLineDrawingMode(true)
            ToolType.RECTANGLE -> mPhotoEditor.setRectangleDrawingMode(true)
            else -> mPhotoEditor.setPaintDrawingMode(true)
        }
        // Brush size, colour, eraser size and opacity all come from toolSetting, so whatever the
        // settings panel last stored is in effect when the activity opens.
        mPhotoEditor.setBrushSize(toolSetting.brushSize)
        if (toolSetting.colorCode != null) {
            mPhotoEditor.setBrushColor(toolSetting.colorCode!!)

        } else {
            toolSetting.colorCode = ContextCompat.getColor(this, R.color.red_color_picker)
            mPhotoEditor.setBrushColor(toolSetting.colorCode!!)
        }
        mPhotoEditor.setBrushEraserSize(toolSetting.eraserSize)
        mPhotoEditor.setOpacity(toolSetting.opacity)

    }


    /**
     * Both filter buttons only hide the filter strip. A filter chosen from the strip has already
     * been applied through onFilterSelected.
     */
    override fun initListeners(savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.bottomSheet.btnFilterCheck.setOnClickListener { showFilter(false) }
        binding.bottomSheet.btnFilterDismiss.setOnClickListener { showFilter(false) }
    }

    /**
     * These property callbacks forward straight to the editor. The settings panel calls them too,
     * so that panel and the properties sheet share one path into PhotoEditor.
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

    override fun onEraserSizeChanges(size: Int) {
        mPhotoEditor.setBrushEraserSize(size)
    }

    /**
     * The emoji string from the sheet is passed unchanged to the editor, which adds it as a new
     * view on the canvas.
     */
    override fun onEmojiClick(emojiUnicode: String?) {
        mPhotoEditor.addEmoji(emojiUnicode)
    }

    override fun onStickerClick(bitmap: Bitmap?) {
        mPhotoEditor.addImage(bitmap)
    }

    /**
     * Applies the chosen filter to the whole image as soon as it is tapped in the strip.
     */
    override fun onFilterSelected(photoFilter: PhotoFilter?) {
        mPhotoEditor.setFilterEffect(photoFilter)
    }

    /**
     * The editor calls this when existing text is tapped. The dialog opens prefilled with that
     * text's content, colour, gravity, typeface and flags.
     */
    override fun onEditTextChangeListener(rootView: View?, text: String, colorCode: Int, gravity: Int, typeface:Typeface,flags:Int) {
        val textEditorDialogFragment =
            TextEditorDialogFragment.show(this, text, colorCode, gravity,typeface,flags)
        textEditorDialogFragment.setOnTextEditorListener(object : TextEditorDialogFragment.TextEditor {
            override fun onDone(fontFace:Typeface?, inputText: String?, colorCode: Int, gravity: Int, flags: Int) {
                val styleBuilder = TextStyleBuilder()
                styleBuilder.withTextColor(colorCode)
                styleBuilder.withGravity(gravity)
                styleBuilder.withTextFont(fontFace)
                styleBuilder.withFlags(flags)
                // Restyles the same view that was tapped. Colour, gravity, font and flags all come
                // from what the dialog returned.
                mPhotoEditor.editText(rootView!!, inputText, styleBuilder)
            }
        })
    }

    /**
     * The four view-event callbacks only log; no state in this activity depends on them.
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
     * Canvas-colour items are hidden for images. For blank canvases, only the item that switches
     * to the other colour is shown: on a black canvas, only the white option.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.editor_menu, menu)
        if (editorType == Constants.EditorType.IMAGE) {
            menu?.findItem(R.id.menuBlackCanvas)?.isVisible = false
            menu?.findItem(R.id.menuWhiteCanvas)?.isVisible = false
        } else {
            if (BLACK_CANVAS) {
                menu?.findItem(R.id.menuBlackCanvas)?.isVisible = false
                menu?.findItem(R.id.menuWhiteCanvas)?.isVisible = true
            } else {
                menu?.findItem(R.id.menuBlackCanvas)?.isVisible = true
                menu?.findItem(R.id.menuWhiteCanvas)?.isVisible = false

            }
        }

        return true

    }


    /**
     * Save, canvas switch, share, redo and undo return true here. Eraser falls through to the
     * superclass after being applied.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The tool adapter's eraser selection is updated first, and onToolSelected then
            // switches the editor into eraser mode.
            R.id.menuEraser -> {
                adapter.eraserSelected()
                onToolSelected(ToolType.ERASER)
            }

            R.id.menuSave -> {
                saveImage()
                return true
            }

            // Both canvas items replace the source drawable and set the eraser outline to the
            // opposite colour, so it stays visible. invalidateOptionsMenu then rebuilds the menu
            // so the other item appears.
            R.id.menuBlackCanvas -> {
                BLACK_CANVAS = true
                binding.editorView.imageScale = ImageView.ScaleType.FIT_XY
                binding.editorView.source.setImageResource(R.drawable.black_image)
                mPhotoEditor.setEraserCircleColor(Color.WHITE)
                invalidateOptionsMenu()
                return true

            }

            R.id.menuWhiteCanvas -> {
                BLACK_CANVAS = false
                binding.editorView.imageScale = ImageView.ScaleType.FIT_XY
                binding.editorView.source.setImageResource(R.drawable.white)
                mPhotoEditor.setEraserCircleColor(Color.BLACK)
                invalidateOptionsMenu()
                return true

            }

            // A saved file is shared directly. With no save yet, saveImage(true) saves first and
            // opens ShareActivity from its success callback.
            R.id.menuShare -> {
                if (lastSavedImage != null) {
                    val shareIntent = Intent(this, ShareActivity::class.java)
                    shareIntent.putExtra("imageURI", lastSavedImage)
                    startActivity(shareIntent)
                } else
                    saveImage(true)
                return true
            }

            R.id.menuRedo -> {
                mPhotoEditor.redo()
                return true
            }

            R.id.menuUndo -> {
                mPhotoEditor.undo()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the settings panel for the current tool. For the eraser, colour and opacity controls
     * are hidden and the size slider shows the eraser size; for other tools, all controls show the
     * brush values.
     */
    private fun openEditChoose() {
        if (ACTIVE_TOOL == ToolType.ERASER) {
            binding.bottomSheet.rGroup.visibility = View.GONE
            // Assigning progress fires the size listener, which writes this value back into
            // eraserSize because ACTIVE_TOOL is already ERASER.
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
        // The tool grid and the settings panel take turns in the same bottom sheet; btnCheck and
        // btnDismiss reverse this swap.
        binding.bottomSheet.rv.visibility = View.GONE
        binding.bottomSheet.layoutSetting.visibility = View.VISIBLE
        sheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Cloned from the root layout each time showFilter runs.
     */
    private val mConstraintSet = ConstraintSet()

    /**
     * Every selection first sets the editor's brush size, to the eraser size for the eraser or the
     * brush size otherwise. The branch below then switches the mode and, for drawing tools,
     * records the tool in both ACTIVE_TOOL and toolSetting.
     */
    override fun onToolSelected(toolType: ToolType?) {
        if (toolType == ToolType.ERASER) {
            onBrushSizeChanged(toolSetting.eraserSize)
        } else {
            onBrushSizeChanged(toolSetting.brushSize)
        }
        // TEXT, FILTER, OCR, EMOJI, STICKER and SETTING open a dialog or panel and leave
        // ACTIVE_TOOL as it was, so the previous drawing mode keeps working underneath.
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

            ToolType.LINE -> {
                ACTIVE_TOOL = toolType
                toolSetting.toolType = toolType
                mPhotoEditor.setBrushDrawingMode(true)
                mPhotoEditor.setLineDrawingMode(true)
            }

            ToolType.CIRCLE -> {
                ACTIVE_TOOL = toolType
                toolSetting.toolType = toolType
                mPhotoEditor.setBrushDrawingMode(true)
                mPhotoEditor.setCircleDrawingMode(true)
            }

            ToolType.RECTANGLE -> {
                ACTIVE_TOOL = toolType
                toolSetting.toolType = toolType
                mPhotoEditor.setBrushDrawingMode(true)
                mPhotoEditor.setRectangleDrawingMode(true)
            }

            ToolType.SQUARE -> {
                ACTIVE_TOOL = toolType
                toolSetting.toolType = toolType
                mPhotoEditor.setBrushDrawingMode(true)
                mPhotoEditor.setSqaureDrawingMode(true)
            }

            // Opens an empty text dialog. On done, the styled text is added as a new view rather
            // than replacing an existing one.
            ToolType.TEXT -> {
                val textEditorDialogFragment = TextEditorDialogFragment.show(this)
                textEditorDialogFragment.setOnTextEditorListener(object :
                    TextEditorDialogFragment.TextEditor {
                    override fun onDone(
                        fontFace: Typeface?,
                        inputText: String?,
                        colorCode: Int,
                        gravity: Int,
                        flags: Int
                    ) {

                        val styleBuilder = TextStyleBuilder()
                        styleBuilder.withTextColor(colorCode)
                        styleBuilder.withTextFont(fontFace)
                        styleBuilder.withGravity(gravity)
                        styleBuilder.withFlags(flags)
                        mPhotoEditor.addText(inputText, styleBuilder)
                    }
                })
            }

            // The eraser updates ACTIVE_TOOL but not toolSetting.toolType, so the stored tool
            // stays the last drawing tool.
            ToolType.ERASER -> {
                ACTIVE_TOOL = toolType
                mPhotoEditor.brushEraser(true)
            }

            // Shows the filter strip in place of the tool grid; the filter buttons wired in
            // initListeners hide it again.
            ToolType.FILTER -> showFilter(true)

            // OCR needs the source image location, which exists only for opened images. A blank
            // canvas only gets a toast.
            ToolType.OCR -> {
                if (::editableUri.isInitialized) {
                    processImage(editableUri)
                } else {
                    Toast.makeText(this, "Can't detect text in this image", Toast.LENGTH_SHORT).show()
                }
            }

            ToolType.EMOJI -> showBottomSheetDialogFragment(mEmojiBSFragment)
            ToolType.STICKER -> showBottomSheetDialogFragment(mStickerBSFragment)
            ToolType.SETTING -> openEditChoose()
            else -> {}
        }
    }

    /**
     * Swaps the filter strip and the tool grid in the sheet and expands the sheet in both
     * directions.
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
     * A long press on a tool opens that tool's settings panel by routing through the SETTING
     * branch.
     */
    override fun onLongClick() {
        onToolSelected(ToolType.SETTING)
    }

    /**
     * Save Image
     * */
    private fun saveImage(share: Boolean = false) {
        // Resets the editor's drawing flag before saving; onBackPressed reads isDrawing to decide
        // whether to warn about unsaved work.
        mPhotoEditor.isDrawing(false)
        PrefUtils.saveTool(this, toolSetting)
        showProgressDialog(
            "Saving",
            "Please wait! Processing image..."
        )
        // The target file comes from Utils and is created on disk first; an IOException at any
        // point in this setup falls to the catch, which closes the progress dialog.
        val file = Utils.createNewFile(this)
        try {
            file.createNewFile()
            // Added views stay on the canvas after saving so editing can go on, and transparency
            // is kept in the output file.
            val saveSettings = SaveSettings.Builder()
                .setClearViewsEnabled(false)
                .setTransparencyEnabled(true)
                .build()
            // Saving runs asynchronously. Each callback closes the progress dialog, so exactly one
            // of them ends the "Saving" state.
            mPhotoEditor.saveAsFile(file.absolutePath, saveSettings, object : PhotoEditor.OnSaveListener {
                    override fun onSuccess(imagePath: String) {
                        MediaScannerUtils(this@DrawingActivity, file)
                        hideProgressDialog()
                        Toast.makeText(
                            this@DrawingActivity,
                            "Saved",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // Storing the path lets a later Share reuse this file without saving
                        // again.
                        lastSavedImage = imagePath
                        if (share) {
                            val shareIntent = Intent(this@DrawingActivity, ShareActivity::class.java)
                            shareIntent.putExtra("imageURI", lastSavedImage)
                            startActivity(shareIntent)

                        }
                    }

                    // On failure, lastSavedImage is left unchanged, so Share still points at the
                    // previous successful save, or triggers a new save if there was none.
                    override fun onFailure(exception: Exception) {
                        hideProgressDialog()
                        Log.e(TAG, "saveImage: Error", exception)
                        Toast.makeText(
                            this@DrawingActivity,
                            "Error",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        } catch (e: IOException) {
            // This path covers file-creation errors that happen before the editor's save callback
            // is registered.
            e.printStackTrace()
            hideProgressDialog()
            Toast.makeText(this@DrawingActivity, "Error", Toast.LENGTH_SHORT).show()
            Log.e(TAG, "saveImage: Error", e)
        }
    }

    /**
     * Show Bottom Sheet
     * */
    private fun showBottomSheetDialogFragment(fragment: BottomSheetDialogFragment?) {
        // An already-added fragment is not shown a second time, so rapid repeated taps on emoji or
        // sticker cannot open the same sheet twice.
        if (fragment == null || fragment.isAdded) {
            return
        }
        fragment.show(supportFragmentManager, fragment.tag)
    }

    /**
     * OCR Implementation
     * */
    private fun processImage(imageUri: Uri) {
        // Resolves the image to a file path, wraps it in a content URI from this app's
        // FileProvider, and runs ML Kit Latin text recognition on it. Any setup exception, such as
        // a path that cannot be resolved, is caught below and shown as an error dialog.
        try {
            // The authority must be the package name plus ".provider", which has to match the
            // provider declared for this app, or getUriForFile throws.
            val contentUri = FileProvider.getUriForFile(
                this,
                "$packageName.provider",
                File(Utils.getPathFromUri(this, imageUri))
            )
            val sheetBinding =
                LayoutOcrSheetBinding.inflate(layoutInflater)
            showProgressDialog(
                "Processing Image",
                "Please wait! Image processing is in progress..."
            )
            val inputImage = InputImage.fromFilePath(this, contentUri)
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            showProgressDialog(
                "Processing",
                "Please wait! Image is processing"
            )
            sheetBinding.textContainer.text = ""
            // The result arrives on a Task: success builds the text sheet, failure shows the error
            // message, and completion closes the recognizer in both cases.
            recognizer.process(inputImage)
                .addOnSuccessListener { text: Text ->
                    if (text.textBlocks.size > 0) {
                        val builder = StringBuilder()
                        // Text is rebuilt line by line, one line per row in block order. For
                        // example, two blocks of two lines each give four newline-terminated rows.
                        for (block in text.textBlocks) {
                            for (e in block.lines) {
                                builder.append(e.text).append("\n")
                            }
                        }
                        sheetBinding.textContainer.text = builder.toString()
                        Log.d(TAG, "ocrProcess: Total Blocks: " + text.text)
                        hideProgressDialog()
                        sheetBinding.btnCopyAll.setOnClickListener {
                            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            // Copy All copies the recognizer's own full text, not the line-joined
                            // string shown in the sheet.
                            val clip = ClipData.newPlainText("Copy", text.text)
                            clipboard.setPrimaryClip(clip)
                            Toast.makeText(
                                this@DrawingActivity,
                                "Text copied to clipboard",
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                        // The dialog is created only when at least one block was found; an empty
                        // result shows a "No text found" dialog instead.
                        val bottomSheetDialog = BottomSheetDialog(this)
                        bottomSheetDialog.setContentView(sheetBinding.root)

                        sheetBinding.btnClose.setOnClickListener { bottomSheetDialog.dismiss() }
                        bottomSheetDialog.show()
                    } else {
                        hideProgressDialog()
                        showDialog("Result", "No text found in image.")
                    }
                }.addOnFailureListener { e: Exception ->
                    Log.e(TAG, "processImage: ", e)
                    hideProgressDialog()
                    showDialog(
                        "Error", e.message
                            ?: "Error detecting text in this image"
                    )
                }
                .addOnCompleteListener { recognizer.close() }
        } catch (e: Exception) {
            hideProgressDialog()
            Log.e(TAG, "processImage: ", e)
            showDialog(
                "Error", e.message
                    ?: "Error detecting text in this image"
            )
        }
    }

    /**
     * Unsaved drawing triggers a save-or-discard prompt. Choosing save only saves and stays open;
     * discard closes the activity.
     */
    override fun onBackPressed() {
        if (mPhotoEditor.isDrawing) {
            MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                .setTitle("Heads Up!")
                .setMessage("You haven't saved this file.")
                .setPositiveButton(
                    "SAVE CHANGES"
                ) { dialog: DialogInterface?, which: Int -> saveImage() }
                .setNegativeButton(
                    "DISCARD"
                ) { dialog: DialogInterface?, which: Int -> finish() }
                .show()
        } else {
            finish()
        }
    }

    /**
     * ACTIVE_TOOL lives in the companion object, so every instance of this activity shares the
     * same current tool.
     */
    companion object {
        private const val TAG = "DrawingActivity"

        @JvmStatic
        var ACTIVE_TOOL: ToolType = ToolType.BRUSH
        const val EDITOR_TYPE = "editorType"
        const val IMAGE_URI = "imageUri"
    }

    /**
     * Tool settings are also saved on pause and destroy, so changes made without pressing confirm
     * survive leaving the screen.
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
