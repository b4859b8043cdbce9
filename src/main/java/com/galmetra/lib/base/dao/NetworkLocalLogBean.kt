package com.galmetra.lib.base.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One request of the shared HTTP client, as the network log interceptor stored it. */
@Entity(tableName = "network_local_log")
data class NetworkLocalLogBean(
        @PrimaryKey(autoGenerate = true) var id: Long = 0,
        var traceId: String = "",
        var requestMethod: String = "",
        var url: String = "",
        var requestHeaders: String = "",
        var requestBody: String = "",
        var responseBody: String = "",
        /** Empty when the request succeeded. */
        var errorMsg: String = "",
        /** When the request started, in milliseconds. */
        var timestamp: Long = 0
)
