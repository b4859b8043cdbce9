/*
 * Turns a checked radio button into a status filter on the fragment by calling its filterCall with
 * queryByBar false, so the chosen status list is used. A checked id that matches none of the four
 * buttons is ignored.
 */
package com.galmetra.biz.course.ui.fragment

import android.widget.RadioGroup

import kotlinx.android.synthetic.main.biz_course_index_fragment.*

internal class RadioGroupCheckedChangeListener(private val fragment: CourseSelfChooseListFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            fragment.rbFirst.id -> fragment.filterCall(CourseSelfChooseListFragment.ALL_STUDY, false)
            fragment.rbSecond.id -> fragment.filterCall(CourseSelfChooseListFragment.NOT_STUDY, false)
            fragment.rbThird.id -> fragment.filterCall(CourseSelfChooseListFragment.HAS_EXPIRED, false)
            fragment.rbForth.id -> fragment.filterCall(CourseSelfChooseListFragment.HAS_ENDED, false)
        }
    }
}
