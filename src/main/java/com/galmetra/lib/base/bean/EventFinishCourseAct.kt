package com.galmetra.lib.base.bean

/** EventBus event: close the course screens; [recordDeleted] when the study records were deleted. */
data class EventFinishCourseAct(val recordDeleted: Boolean = false)
