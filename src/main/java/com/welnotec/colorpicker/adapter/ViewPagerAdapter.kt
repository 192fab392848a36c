/*
 * Supplies the pager's tab fragments and creates a new fragment for each page position.
 * FragmentStatePagerAdapter keeps their saved state, and BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
 * keeps only the visible page resumed.
 */
package com.welnotec.colorpicker.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.welnotec.colorpicker.screen.fragment.CameraFragment
import com.welnotec.colorpicker.screen.fragment.FavouriteFragment
import com.welnotec.colorpicker.screen.fragment.HistoryFragment
import com.welnotec.colorpicker.screen.fragment.PickFragment

class ViewPagerAdapter(fm: FragmentManager, private val numOfTabs: Int) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        // Any position past 3 falls back to CameraFragment, so a numOfTabs above 4 repeats the
        // camera page.
        return when (position) {
            0 -> CameraFragment()
            1 -> PickFragment()
            2 -> FavouriteFragment()
            3 -> HistoryFragment()
            else -> CameraFragment()
        }
    }

    override fun getCount(): Int {
        return numOfTabs
    }
}
