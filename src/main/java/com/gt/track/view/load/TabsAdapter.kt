/*
 * Backs a fragment pager whose tabs are registered in order through addFragment. Each tab's
 * fragment and its title share an index in two parallel lists.
 */
package com.gt.track.view.load

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabsAdapter : FragmentStatePagerAdapter {

    private val fragments: MutableList<Fragment>
    private val fragmentsTitle: MutableList<String>

    constructor(fragmentManager: FragmentManager) : super(fragmentManager) {
        fragments = ArrayList()
        fragmentsTitle = ArrayList()
    }

    /**
     * Returns the fragment instance stored at registration, not a new one. A position outside the
     * registered range throws.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Appending to both lists together keeps them the same length, so getPageTitle(i) always
     * matches getItem(i).
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        fragmentsTitle.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragmentsTitle[position]
    }

    override fun getCount(): Int = fragments.size
}
