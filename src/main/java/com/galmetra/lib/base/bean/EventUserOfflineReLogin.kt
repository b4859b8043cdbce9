package com.galmetra.lib.base.bean

/** Posted on the EventBus when the backend answers that the user's session is offline. */
class EventUserOfflineReLogin
