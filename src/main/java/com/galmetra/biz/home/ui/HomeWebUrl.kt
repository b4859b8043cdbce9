package com.galmetra.biz.home.ui

import com.galmetra.lib.base.utils.WebUrlUtils

/** The home page's address, from the web URL settings. */
internal fun HomeIndexFragment.webUrlInitializer(): String = WebUrlUtils.getHomeURL()
