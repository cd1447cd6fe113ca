/*
 * Base for bottom sheet dialog fragments that open fully expanded at a fixed height. onCreate
 * applies the MyDialog style and makes the sheet cancelable. Once the dialog exists, onStart finds
 * the design_bottom_sheet container, sets both its layout height and the behavior's peek height to
 * getHeight, expands the sheet and turns off dragging. The resulting BottomSheetBehavior is kept
 * in behavior for subclasses.
 */
package com.obmerix.photoeditor.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obmerix.photoeditor.R

abstract class BaseSheet : BottomSheetDialogFragment() {
     var behavior: BottomSheetBehavior<FrameLayout>? = null

     override fun onStart() {
          super.onStart()
          val dialog = dialog as BottomSheetDialog?
          val bottomSheet =
               dialog!!.delegate
                    .findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?

          if (bottomSheet != null) {
               val layoutParams =
                    bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
               layoutParams.height = getHeight()
               bottomSheet.layoutParams = layoutParams

               behavior = BottomSheetBehavior.from(bottomSheet)

               behavior!!.peekHeight = getHeight()
               behavior!!.state = BottomSheetBehavior.STATE_EXPANDED

               behavior!!.isDraggable = false
          }
     }

     override fun onCreate(savedInstanceState: Bundle?) {
          super.onCreate(savedInstanceState)
          setStyle(STYLE_NORMAL, R.style.MyDialog)
          setCancelable(true)
     }

     /**
      * The height is the _250sdp dimension in pixels, truncated toward zero by toInt.
      */
     protected fun getHeight(): Int {
          return resources.getDimension(R.dimen._250sdp).toInt()
     }
}
