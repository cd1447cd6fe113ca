/*
 * Feeds a ViewPager2 from a list of Fragment instances. The page count is the list size, and
 * createFragment returns the instance already stored at that index instead of building a new one.
 */
package com.obmerix.photoeditor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPager2Adapter(
    manager: FragmentManager,
    lifecycle: Lifecycle,
    var pages: ArrayList<Fragment>
) :
    FragmentStateAdapter(manager, lifecycle) {

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun createFragment(position: Int): Fragment {
        return pages[position]
    }
}
