/*
 * Turns one frame from a virtual display into PNG bytes for ScreenshotService. The constructor
 * sizes an ImageReader from the display metrics, halved until small enough. It then registers
 * itself as listener on the service's handler, so that handler must exist first. The service reads
 * width, height and surface to build its virtual display. When a frame arrives, onImageAvailable
 * copies it into a bitmap, crops it to rect if one was given, encodes it and calls processImage.
 * The reader is closed after that frame, so each instance yields one screenshot.
 */
package com.obmerix.photoeditor.utills

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.RectF
import android.media.Image
import android.media.ImageReader
import android.media.ImageReader.OnImageAvailableListener
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import com.obmerix.photoeditor.services.ScreenshotService
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

private const val TAG = "ImageTransmogrifier"

class ImageTransmogrifier
    (var context: Context, var svc: ScreenshotService, var rect: RectF?) : OnImageAvailableListener {
    // Capture size after halving, read by the service for its virtual display.
    val width: Int
    val height: Int
    // Reused across frames unless the padded width or the height changes.
    private var latestBitmap: Bitmap? = null
    private val imageReader: ImageReader?
    private val screenHeight: Int
    // Display size before halving, used to scale rect coordinates into capture pixels.
    private val screenWidth: Int

    init {
        val dm: DisplayMetrics = context.applicationContext.resources.displayMetrics
        var width: Int = dm.widthPixels
        var height: Int = dm.heightPixels

        screenHeight = dm.heightPixels
        screenWidth = dm.widthPixels

        // Halve the capture size until it fits in about one megapixel
        while (width * height > (2 shl 19)) {
            // Both sides halve together, which keeps the aspect ratio. A 1080x2400 screen
            // (2,592,000 px) exceeds 1,048,576, so it becomes 540x1200 (648,000 px) and the loop
            // stops.
            width = width shr 1
            height = height shr 1
        }

        this.width = width
        this.height = height

        // At most two images are held; RGBA_8888 matches the ARGB_8888 bitmap the frame is copied
        // into.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(this, svc.handler)
        }
    }

    override fun onImageAvailable(reader: ImageReader?) {
        // acquireLatestImage drops older queued frames and returns null when none is ready.
        val image: Image? = imageReader!!.acquireLatestImage()

        if (image != null) {
            val planes: Array<Image.Plane> = image.planes
            val buffer: ByteBuffer = planes[0].buffer
            val pixelStride: Int = planes[0].pixelStride
            val rowStride: Int = planes[0].rowStride
            // Rows may be padded past the visible width. With width 540, pixelStride 4 and
            // rowStride 2176, rowPadding is 16 bytes and w is 544 pixels, so bitmap rows match
            // buffer rows byte for byte.
            val rowPadding: Int = rowStride - pixelStride * width
            val w: Int = width + rowPadding / pixelStride

            if (latestBitmap == null ||
                latestBitmap!!.width != w ||
                latestBitmap!!.height != height
            ) {
                if (latestBitmap != null) {
                    latestBitmap!!.recycle()
                }

                latestBitmap = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888)
            }

            latestBitmap!!.copyPixelsFromBuffer(buffer)
            // Closed once copied so the reader can reuse the buffer.
            image.close()

            var bmp: Bitmap? = null
            val out = ByteArrayOutputStream()
            Log.d(TAG, "onImageAvailable: Original Bitmap: Width:$w, Height: $height")

            Log.d(
                TAG,
                "onImageAvailable: Screen Size: Width:$screenWidth, Height: $screenHeight"
            )

            Log.d(TAG, "onImageAvailable: Rect Points: left: " + rect?.left + ", Top: " + rect?.top)

            Log.d(
                TAG,
                "onImageAvailable: Rect Size: Width: " + rect?.width() + ", height: " + rect?.height()
            )


            // A rect without width or height (a tap) crops nothing: the whole frame is kept.
            if (rect != null && rect!!.width() != 0f && rect!!.height() != 0f) {
                val ratioH: Float

                // The ratio is never above 1. For example, height 1200 on a 2400 screen gives 0.5,
                // which maps screen coordinates onto the halved frame.
                if (height < screenHeight) {
                    ratioH = height.toFloat() / screenHeight
                } else {
                    ratioH = screenHeight.toFloat() / height
                }

                Log.d(TAG, "onImageAvailable: ratioH: $ratioH")

                // The branches accept a rect dragged in any direction, taking the smaller edge as
                // origin and the absolute size. With ratioH 0.5 and left 100, top 200, right 500,
                // bottom 800, the crop is x 50, y 100, 200 wide and 300 high.
                if (rect!!.width() > 0 && rect!!.height() > 0) {
                    val desiredW: Float = rect!!.right - rect!!.left
                    val desiredH: Float = rect!!.bottom - rect!!.top
                    bmp = Bitmap.createBitmap(
                        latestBitmap!!,
                        (rect!!.left * ratioH).toInt(),
                        (rect!!.top * ratioH).toInt(),
                        (desiredW * ratioH).toInt(),
                        (desiredH * ratioH).toInt()
                    )
                } else if (rect!!.width() < 0 && rect!!.height() > 0) {
                    val desiredW: Float = rect!!.left - rect!!.right
                    val desiredH: Float = rect!!.bottom - rect!!.top
                    bmp = Bitmap.createBitmap(
                        latestBitmap!!,
                        (rect!!.right * ratioH).toInt(),
                        (rect!!.top * ratioH).toInt(),
                        (desiredW * ratioH).toInt(),
                        (desiredH * ratioH).toInt()
                    )
                } else if (rect!!.width() > 0 && rect!!.height() < 0) {
                    val desiredW: Float = rect!!.right - rect!!.left
                    val desiredH: Float = rect!!.top - rect!!.bottom
                    bmp = Bitmap.createBitmap(
                        latestBitmap!!,
                        (rect!!.left * ratioH).toInt(),
                        (rect!!.bottom * ratioH).toInt(),
                        (desiredW * ratioH).toInt(),
                        (desiredH * ratioH).toInt()
                    )
                } else {
                    val desiredW: Float = rect!!.left - rect!!.right
                    val desiredH: Float = rect!!.top - rect!!.bottom
                    bmp = Bitmap.createBitmap(
                        latestBitmap!!,
                        (rect!!.right * ratioH).toInt(),
                        (rect!!.bottom * ratioH).toInt(),
                        (desiredW * ratioH).toInt(),
                        (desiredH * ratioH).toInt()
                    )
                }
            }

            if (bmp == null) {
                // Without a crop the frame is cut to width, dropping the padding columns added for
                // w.
                bmp = Bitmap.createBitmap(latestBitmap!!, 0, 0, width, height)
            }

            // PNG is lossless, so the quality value has no effect.
            bmp!!.compress(Bitmap.CompressFormat.PNG, 100, out)
            val pngBytes: ByteArray = out.toByteArray()
            svc.processImage(pngBytes)
            // Closing the reader after one frame stops any further captures from this instance.
            close()
        }
    }

    // The surface the virtual display draws into; it relies on the reader created in init.
    val surface: Surface
        get() = imageReader!!.surface

    private fun close() {
        imageReader!!.close()
    }
}
