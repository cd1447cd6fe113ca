package com.obmerix.photoeditor.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragment : Fragment() {
    private var _binding: ViewBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must be set before init, because subclasses read binding there.
        _binding = getLayout(inflater, container)

        init(savedInstanceState)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, so binding throws from this point on.
        _binding = null
    }

    protected abstract fun init(savedInstanceState: Bundle?)

    protected abstract fun getLayout(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

}
