/*
 * Shows an image named by a file path passed in the intent and runs ML Kit Latin text recognition
 * on it, listing the recognized lines in a text view. init reads the extra, displays the file
 * through a FileProvider URI and hands the same path to ocrProcess. ocrProcess loads the file as
 * an InputImage, shows the inherited progress dialog and processes it asynchronously. On success
 * the lines fill the text view and the copy button is wired up. On failure an error dialog is
 * shown, and the recognizer is closed on completion either way.
 */
package com.obmerix.photoeditor.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.viewbinding.ViewBinding
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.obmerix.photoeditor.base.BaseActivity
import com.obmerix.photoeditor.databinding.ActivityOcrBinding
import java.io.File
import java.io.IOException

private const val TAG = "OcrActivity"

class OcrActivity : BaseActivity() {
    companion object {
        const val IMAGE_URI = "imageUri"
    }

    private lateinit var binding: ActivityOcrBinding
    override fun getLayout(): ViewBinding {
        return ActivityOcrBinding.inflate(layoutInflater)
    }

    override fun init(savedInstanceState: Bundle?) {
        binding = getBinding<ActivityOcrBinding>()
        // post runs after layout, so parentLayout.height is already measured; for example, a 1600
        // px parent gives the image a minimum height of 800 px.
        binding.parentLayout.post {
            binding.image.minimumHeight = binding.parentLayout.height /2
        }
        // The extra is parsed as a Uri but then used as a plain file path through uri.toString().
        // A missing extra yields null and leads to the toast.
        val uri = intent?.getStringExtra(IMAGE_URI)?.let { Uri.parse(it) }
        if (uri != null) {
            // The authority must match a FileProvider registered for this app. getUriForFile
            // throws IllegalArgumentException for a path outside that provider's roots.
            val fileUri = FileProvider.getUriForFile(
                this,
                "$packageName.provider",
                File(uri.toString())
            )
            binding.image.setImageURI(fileUri)
            ocrProcess(uri)
        }
        else
            Toast.makeText(this, "Unable top open image", Toast.LENGTH_SHORT).show()
    }

    override fun initListeners(savedInstanceState: Bundle?) {
        binding.btnBack.setOnClickListener {
            finish()
        }
    }

    private fun ocrProcess(uri: Uri) {
        try {
            val image = InputImage.fromFilePath(
                this, Uri.fromFile(
                    File(
                        uri.toString()
                    )
                )
            )
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)

            showProgressDialog("Processing", "Please wait! Image is processing")
            // Clears any earlier result before the asynchronous call returns.
            binding.textContainer.text = ""

            recognizer.process(image)
                .addOnSuccessListener { text ->
                    if (text.textBlocks.size > 0) {
                        val stringBuilder = StringBuilder()
                        for (block in text.textBlocks) {
                            for (line in block.lines) {
                                // Each line gets its own trailing newline and blocks are not
                                // otherwise separated. For example, blocks of 2 and 3 lines give 5
                                // rows.
                                stringBuilder.append(line.text).append("\n")
                            }
                            Log.d(TAG, "ocrProcess: Total Lines in Block " + block.lines.size)
                        }
                        binding.textContainer.text = stringBuilder.toString()
                        // The listener is attached only after a successful result. It copies
                        // text.text, the recognizer's own full string, not the StringBuilder
                        // output shown in the view.
                        binding.btnCopyAll.setOnClickListener {
                            val clipboardManager =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData = ClipData.newPlainText("Copy", text.text)
                            clipboardManager.setPrimaryClip(clipData)
                            Toast.makeText(this, "Text copied to clipboard", Toast.LENGTH_SHORT)
                                .show()
                        }
                        Log.d(TAG, "ocrProcess: Total Blocks: " + text.textBlocks.size)
                        hideProgressDialog()
                    } else {
                        hideProgressDialog()
                        showDialog("Result", "No text found in image.")
                    }
                    Log.d(TAG, "ocrProcess: Text Recognized: " + text.text)
                }
                .addOnFailureListener { e ->
                    hideProgressDialog()
                    Log.e(TAG, "ocrProcess: Text Recognition", e)
                    // Falls back to a fixed message when the exception has no localized message.
                    val message = if (e.localizedMessage != null)
                        e.localizedMessage
                    else
                        "Error getting text from image"
                    showDialog(
                        "Error Analyzing image",
                        message
                    )
                }
                .addOnCompleteListener { recognizer.close() }
        } catch (e: IOException) {
            Log.e(TAG, "ocrProcess: Get Image", e)
            showDialog("Error", "Error analyzing image")
        }
    }
}
