/*
 * Runs a five-page first-run walkthrough in a ViewPager2 and moves on to Dashboard after the last
 * page. init builds the pages from TutorialFragment instances and hands them to ViewPager2Adapter.
 * initListeners wires the Next button, which pages forward until the adapter's item count is
 * reached, then clears the first-run flag through PrefUtils and swaps to Dashboard.
 */
package com.obmerix.photoeditor.activities

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.obmerix.photoeditor.Dashboard
import com.obmerix.photoeditor.R
import com.obmerix.photoeditor.adapter.ViewPager2Adapter
import com.obmerix.photoeditor.base.BaseActivity
import com.obmerix.photoeditor.databinding.ActivityTutorialBinding
import com.obmerix.photoeditor.fragments.TutorialFragment
import com.obmerix.photoeditor.utills.PrefUtils

/**
 * First-run pages, one per main feature of the dashboard. The last page marks the first run done
 * and opens Dashboard.
 */
class TutorialActivity : BaseActivity() {

    /**
     * Set in init; initListeners reads it, so running that first would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityTutorialBinding

    override fun getLayout(): ViewBinding = ActivityTutorialBinding.inflate(layoutInflater)

    override fun init(savedInstanceState: Bundle?) {
        binding = getBinding()
        // List order is page order; the Next button walks it by index.
        val pages = arrayListOf<Fragment>(
            TutorialFragment.newInstance(R.drawable.tutorial_edit, "Edit a photo from the camera, the gallery or your recent images"),
            TutorialFragment.newInstance(R.drawable.tutorial_draw, "Draw on a blank canvas with brushes, shapes, text, emoji and stickers"),
            TutorialFragment.newInstance(R.drawable.tutorial_extract, "Extract the text of any image"),
            TutorialFragment.newInstance(R.drawable.tutorial_merge, "Merge several images side by side or one above another"),
            TutorialFragment.newInstance(R.drawable.tutorial_quick, "Take screenshots from the quick actions notification or tile")
        )
        binding.viewPager.adapter = ViewPager2Adapter(supportFragmentManager, lifecycle, pages)
    }

    override fun initListeners(savedInstanceState: Bundle?) {
        binding.btnNext.setOnClickListener {
            // With 5 items, from item 3 next is 4 and the pager moves on; from item 4 next is 5,
            // so the else branch ends the tutorial.
            val next = binding.viewPager.currentItem + 1
            if (next < binding.viewPager.adapter!!.itemCount) {
                binding.viewPager.currentItem = next
            } else {
                PrefUtils.setFirstRun(this, false)
                startActivity(Intent(this, Dashboard::class.java))
                // finish() drops the tutorial from the back stack, so Back from Dashboard does not
                // return here.
                finish()
            }
        }
    }
}
