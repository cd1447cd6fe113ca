/*
 * Shows one tutorial page with an image and a caption. newInstance stores the image resource id
 * and the text in the arguments Bundle. onCreate reads them back into imageId and text.
 * BaseFragment's onCreateView then runs init, which puts both values into the
 * FragmentTutorialBinding views.
 */
package com.obmerix.photoeditor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.obmerix.photoeditor.base.BaseFragment
import com.obmerix.photoeditor.databinding.FragmentTutorialBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [androidx.fragment.app.Fragment] subclass.
 * Use the [TutorialFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TutorialFragment : BaseFragment() {
    private var imageId: Int? = null
    private var text: String? = null

    override fun getLayout(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding = FragmentTutorialBinding.inflate(inflater, container, false)

    override fun init(savedInstanceState: Bundle?) = (binding as FragmentTutorialBinding).run {
        // imageId stays null when onCreate found no arguments, and the !! then throws.
        image.setImageResource(imageId!!)
        // The qualified this@TutorialFragment is needed because inside run the plain name text
        // means the binding's text view, not this field.
        text.text = this@TutorialFragment.text
    }

    companion object {
        @JvmStatic
        fun newInstance(imageRes: Int, text: String) =
                TutorialFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_PARAM1, imageRes)
                        putString(ARG_PARAM2, text)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imageId = it.getInt(ARG_PARAM1)
            text = it.getString(ARG_PARAM2)
        }
    }
}
