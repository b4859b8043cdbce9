/*
 * Turns radio-button choices into list reloads. Each handled button calls filterCall with
 * fromSearchBar false, so the page resets to 1 and that button's finished filter is applied.
 */
package com.galmetra.biz.course.ui.fragment

import android.widget.RadioGroup
import kotlinx.android.synthetic.main.biz_course_index_fragment.*

internal class RadioGroupListener(private val fragment: CourseMapIndexFragment) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            // All sends a null filter; other ids are ignored.
            fragment.rbFirst.id -> {
                fragment.filterCall(fromSearchBar = false)
            }
            fragment.rbSecond.id -> {
                fragment.filterCall(isFinished = true, fromSearchBar = false)
            }
            fragment.rbThird.id -> {
                fragment.filterCall(isFinished = false, fromSearchBar = false)
            }
            else -> {
            }
        }
    }

}
