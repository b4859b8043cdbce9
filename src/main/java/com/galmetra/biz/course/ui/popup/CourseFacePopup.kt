package com.galmetra.biz.course.ui.popup

import android.app.Dialog
import android.content.Context

/** The course's face check popup. */
class CourseFacePopup(context: Context) : Dialog(context)
