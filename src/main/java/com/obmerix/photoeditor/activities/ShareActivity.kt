/*
 * Displays an image whose URI string arrives in the intent and opens the system share chooser for
 * it, once right away and again on each tap of the share button.
 */
package com.obmerix.photoeditor.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.obmerix.photoeditor.base.BaseActivity
import com.obmerix.photoeditor.databinding.ActivityShareBinding

class ShareActivity : BaseActivity() {

    companion object {
        /**
         * This key differs in case from OcrActivity.IMAGE_URI, so senders must use this class's
         * constant.
         */
        const val IMAGE_URI = "imageURI"
    }
    private lateinit var binding: ActivityShareBinding
    private lateinit var imageURI: Uri
    override fun getLayout(): ViewBinding {
        return ActivityShareBinding.inflate(layoutInflater)
    }

    override fun init(savedInstanceState: Bundle?) {
        binding = getBinding<ActivityShareBinding>()
        // The !! throws NullPointerException when the extra is absent, so every caller must supply
        // IMAGE_URI.
        imageURI = Uri.parse(intent?.getStringExtra(IMAGE_URI)!!)
        binding.result.setImageURI(imageURI)
        binding.fabShare.setOnClickListener {
            shareImage()
        }
        shareImage()
    }

    /**
     * Builds a single-item ACTION_SEND intent with the URI as EXTRA_STREAM and wraps it in a
     * chooser, so the user picks the target app each time.
     */
    private fun shareImage() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageURI)
        shareIntent.type = "image/jpg"
        startActivity(Intent.createChooser(shareIntent, "Share Image"))
    }

    override fun initListeners(savedInstanceState: Bundle?) {
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }
}
