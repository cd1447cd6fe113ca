/*
 * Base for activities that build their screen from a ViewBinding and show modal dialogs. onCreate
 * calls getLayout, sets its root as the content view, applies a slide transition, then calls init
 * and initListeners in that order, so both can use getBinding. Only one progress dialog is
 * tracked, in recentDialog: showing a new one dismisses the previous one, and hideProgressDialog
 * dismisses the current one. showDialog builds a separate message dialog with an OKAY button, and
 * that dialog is not tracked.
 */
package com.obmerix.photoeditor.base

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.obmerix.photoeditor.R
import com.obmerix.photoeditor.databinding.LayoutDialogBinding

abstract class BaseActivity : AppCompatActivity() {

    private lateinit var binding: ViewBinding
    private var recentDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getLayout()
        setContentView(binding.root)
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
        init(savedInstanceState)
        initListeners(savedInstanceState)
    }

    /**
     * The binding made by getLayout, as the subclass's own binding type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewBinding> getBinding(): T = binding as T

    protected abstract fun init(savedInstanceState: Bundle?)

    protected abstract fun getLayout(): ViewBinding

    protected abstract fun initListeners(savedInstanceState: Bundle?)

    fun showProgressDialog(title: String, message: String) {
        // Dismissing first keeps a single progress dialog on screen before recentDialog is
        // overwritten.
        recentDialog?.dismiss()
        hideKeyboard()

        val dialogBinding = LayoutDialogBinding.inflate(layoutInflater)
        dialogBinding.message.text = message

        // Because the dialog is not cancelable, back presses and outside taps do not close it. It
        // stays up until hideProgressDialog or the next showProgressDialog dismisses it.
        recentDialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setTitle(title)
            .setView(dialogBinding.root)
            .setCancelable(false)
            .create()

        recentDialog!!.show()
    }

    fun hideProgressDialog() {
        recentDialog?.dismiss()
    }

    fun showDialog(title: String, message: String) {
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OKAY") { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
            }.show()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Only a focused view gives a window token to hide the soft keyboard from, so with no
        // focus nothing happens.
        var view = currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
