package com.galmetra.biz.index.mvp.model.bean

/** The latest app version the backend offers. */
data class AppVersionBean(
        var version: String = "",
        var releaseNotes: String? = null,
        var url: String? = null,
        var forceUpgrade: Boolean = false
)
