/*
 * Asks for runtime permissions through Dexter on an activity and turns the result report into one
 * of three outcomes: all granted, any permanently denied, or otherwise denied. The three
 * requestPermissions overloads share this flow and differ only in how they report. The lambda and
 * RequestListener overloads call back only on a full grant and handle denials themselves, with a
 * snackbar carrying a Settings button or a short toast. The PermissionRequestListener overload
 * hands all three outcomes to the caller. Every overload skips any rationale step and goes
 * straight to the system request.
 */
package com.obmerix.photoeditor.utills

import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener

/**
 * Runtime permission helpers for a {@link FragmentActivity}, built on Dexter.
 *
 * <p>
 * Usage:
 * {@code PermissionUtils.requestPermissions(this, message, permissions, rootView, requestListener)}
 */

object PermissionUtils {

    /**
     * Invokes the lambda on a full grant. On any denial it shows feedback itself and never calls
     * back.
     */
    fun requestPermissions(
        context: FragmentActivity?,
        snackMsg: String?,
        permissions: Array<String?>,
        rootView: ViewGroup,
        requestListener: () -> Unit
    ) {
        // Built before the request so the permanently denied branch can show a snackbar on
        // rootView whose Settings button opens the app's settings screen.
        val snackbarOnDeniedPermissionListener = SnackbarOnDeniedPermissionListener.Builder
            .with(rootView, snackMsg)
            .withOpenSettingsButton("Settings")
            .withCallback(object : Snackbar.Callback() {
                override fun onShown(sb: Snackbar) {}
            })
            .build()
        Dexter.withContext(context)
            .withPermissions(*permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) { // check if all permissions are granted
                    // Outcomes are tested in this order, so a mix of plain and permanent denials
                    // takes the permanent branch.
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        requestListener.invoke()
                    }
                    // check for permanent denial of any permission
                    else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied) { // show snackbar with a Settings button
                        // Only the first denied response is passed on, so one snackbar appears
                        // whichever permission that is.
                        snackbarOnDeniedPermissionListener.onPermissionDenied(
                            multiplePermissionsReport.deniedPermissionResponses[0]
                        )
                    } else {
                        // Reached when at least one permission was denied but none permanently, so
                        // a later request can still show the system dialog.
                        Toast.makeText(context, "Permissions Denied", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    list: List<PermissionRequest>,
                    permissionToken: PermissionToken
                ) {
                    // Continues straight to the system dialog, so no custom rationale is shown
                    // before asking again.
                    permissionToken.continuePermissionRequest()
                }
            })
            .check()
    }

    interface RequestListener {
        fun onPermissionGranted()
    }

    /**
     * Three-outcome callback: granted, denied but still askable (onPermissionDenied), and
     * permanently denied (onPerPermissionDenied).
     */
    interface PermissionRequestListener {
        fun onPermissionGranted()
        fun onPermissionDenied()
        fun onPerPermissionDenied()
    }

    /**
     * Leaves all user feedback to the caller and maps each branch of the report to one listener
     * method.
     */
    fun requestPermissions(
        context: FragmentActivity?,
        snackMsg: String?,
        permissions: Array<String?>,
        rootView: ViewGroup,
        requestListener: PermissionRequestListener
    ) {
        val snackbarOnDeniedPermissionListener = SnackbarOnDeniedPermissionListener.Builder
            .with(rootView, snackMsg)
            .withOpenSettingsButton("Settings")
            .withCallback(object : Snackbar.Callback() {
                override fun onShown(sb: Snackbar) {}
            })
            .build()
        Dexter.withContext(context)
            .withPermissions(*permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) { // check if all permissions are granted
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        requestListener.onPermissionGranted()
                    }
                    // check for permanent denial of any permission
                    else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied) {
                        // Called in place of the Settings snackbar that the other overloads show.
                        requestListener.onPerPermissionDenied()
                    } else {
                        requestListener.onPermissionDenied()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    list: List<PermissionRequest>,
                    permissionToken: PermissionToken
                ) {
                    // As in the other overloads, the request goes on without a rationale.
                    permissionToken.continuePermissionRequest()
                }
            })
            .check()
    }

    /**
     * Requests permissions and reports a full grant to a [RequestListener].
     */
    fun requestPermissions(
        context: FragmentActivity?,
        snackMsg: String?,
        permissions: Array<String?>,
        rootView: ViewGroup,
        requestListener: RequestListener
    ) {
        // Same flow as the lambda overload; only the granted case differs, calling the interface
        // method instead.
        val snackbarOnDeniedPermissionListener = SnackbarOnDeniedPermissionListener.Builder
            .with(rootView, snackMsg)
            .withOpenSettingsButton("Settings")
            .withCallback(object : Snackbar.Callback() {
                override fun onShown(sb: Snackbar) {}
            })
            .build()
        Dexter.withContext(context)
            .withPermissions(*permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) { // check if all permissions are granted
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        requestListener.onPermissionGranted()
                    } else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied) {
                        snackbarOnDeniedPermissionListener.onPermissionDenied(
                            multiplePermissionsReport.deniedPermissionResponses[0]
                        )
                    } else {
                        Toast.makeText(context, "Permissions Denied", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    list: List<PermissionRequest>,
                    permissionToken: PermissionToken
                ) {
                    // Continues the request at once, the same as in the other two overloads.
                    permissionToken.continuePermissionRequest()
                }
            })
            .check()
    }
}
