/*
 * Stitches a list of image files side by side or top to bottom into one JPEG and hands back that
 * file's Uri. A caller chains withContext, withImages and mergeType, then calls merge. withImages
 * must be called before merge, or the lateinit list is unset and that failure reaches onFinish as
 * its error. merge runs combineImages on the IO dispatcher, which decodes each image and sizes one
 * canvas with finalWidth and finalHeight. It then draws every bitmap offset by the images before
 * it plus margin, and writes the result to a temp file.
 */
package com.obmerix.photoeditor.utills

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MergeUtils {
    enum class MergeType {
        HORIZONTAL, VERTICAL
    }

    private var mergeType = MergeType.HORIZONTAL
    private lateinit var images: ArrayList<Uri>
    private lateinit var context: Context
    /**
     * Gap in pixels added after every image along the merge axis. It stays 5 unless withContext
     * replaces it from a dimension resource.
     */
    private var margin: Int = 5

    fun withContext(context: Context): MergeUtils {
        this.context = context;
        this.margin =
            context.resources.getDimensionPixelSize(com.obmerix.photoeditor.R.dimen._5sdp)
        return this;
    }

    fun withImages(images: ArrayList<Uri>): MergeUtils {
        this.images = images
        return this;
    }

    fun mergeType(type: MergeType): MergeUtils {
        this.mergeType = type;
        return this;
    }

    fun merge(onFinish: (resultUri: Uri?, error: Throwable?) -> Unit) {
        // A fresh scope on the main dispatcher, so onFinish runs on the main thread whether the
        // merge succeeds or fails.
        CoroutineScope(Dispatchers.Main).launch {
            // runCatching catches anything combineImages throws, such as an unset images list, and
            // folds it into the same Result shape as the failures combineImages returns itself.
            val result = runCatching { combineImages() }.getOrElse { Result.failure(it) }
            result.onSuccess { uri ->
                onFinish.invoke(uri, null)
            }
            result.exceptionOrNull()?.let { throwable ->
                onFinish.invoke(null, throwable)
            }
        }

    }


    private suspend fun combineImages(): Result<Uri> = withContext(Dispatchers.IO) {
        val bitmaps = ArrayList<Bitmap>()
        for (file in images) {
            bitmaps.add(BitmapFactory.decodeFile(file.path))
        }
        // For two horizontal images 100 and 200 px wide with margin 5, the width is 105 + 205 =
        // 310 and the height is that of the taller image, so the last 5 px form a trailing gap.
        val bitmapWidth = finalWidth(bitmaps)
        val bmOverlay = Bitmap.createBitmap(
            bitmapWidth,
            finalHeight(bitmaps),
            Bitmap.Config.ARGB_8888
        )
        bmOverlay.eraseColor(Color.TRANSPARENT)
        val mutableImg = bmOverlay.copy(Bitmap.Config.ARGB_8888, true)
        val cs = Canvas(mutableImg)
        // Any type other than VERTICAL, including the default, is drawn horizontally.
        if (mergeType == MergeType.VERTICAL)
            combineImagesVertically(cs, bitmaps)
        else
            combineImagesHorizontally(cs, bitmaps)
        return@withContext try {
            // With no directory given, the file goes to the default temporary directory. Quality
            // 100 is the highest JPEG setting.
            val tempFile = File.createTempFile("image_${System.currentTimeMillis()}", ".jpg")
            FileOutputStream(tempFile.absolutePath).use { out ->
                mutableImg.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            Result.success(
                Uri.fromFile(tempFile)
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun combineImagesVertically(canvas: Canvas, bitmaps: ArrayList<Bitmap>) {
        var heightCanvas = 0f
        for (bitmap in bitmaps) {
            canvas.drawBitmap(bitmap, 0f, heightCanvas, null)
            // Each next image starts below the previous one plus margin, matching the sum
            // finalHeight used to size the canvas.
            heightCanvas += margin + bitmap.height
        }
    }

    private fun combineImagesHorizontally(canvas: Canvas, bitmaps: ArrayList<Bitmap>) {
        var widthCanvas = 0f
        for (bitmap in bitmaps) {
            canvas.drawBitmap(bitmap, widthCanvas, 0f, null)
            widthCanvas += margin + bitmap.width
        }
    }

    private fun finalWidth(bitmaps: ArrayList<Bitmap>): Int {
        var width = 0
        for (bitmap in bitmaps) {
            if (mergeType == MergeType.HORIZONTAL) {
                width += (margin + bitmap.width)
            } else {
                if (bitmap.width > width) {
                    width = bitmap.width
                }
            }
        }
        return width
    }

    private fun finalHeight(bitmaps: ArrayList<Bitmap>): Int {
        var height = 0
        for (bitmap in bitmaps) {
            if (mergeType == MergeType.VERTICAL)
                height += (margin + bitmap.height)
            else {
                if (bitmap.height > height)
                    height = bitmap.height
            }
        }
        return height
    }


}
