/*
 * Turns a radio button choice into the fragment's status filter and reloads page one: the first
 * button clears the status, and the second and third set completed or incomplete.
 */
package com.galmetra.biz.course.ui.fragment

import android.widget.RadioGroup

import kotlinx.android.synthetic.main.biz_course_index_fragment.*

class CheckedChangeListener(private val fragment: CourseArrangeListFragment) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Any other checked id, such as rbForth's, changes nothing and sends no request.
        when (checkedId) {
            fragment.rbFirst.id -> {
                fragment.status = ""
                fragment.filterCall(false)
            }
            fragment.rbSecond.id -> {
                fragment.status = CourseArrangeListFragment.COMPLETE
                fragment.filterCall(false)
            }
            fragment.rbThird.id -> {
                fragment.status = CourseArrangeListFragment.INCOMPLETE
                fragment.filterCall(false)
            }
        }
    }
}
