/*
 * Room access to the request log table: rows are inserted one at a time and read back all
 * together, newest first.
 */
package com.galmetra.lib.base.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface NetworkLocalLogDao {
    @Insert
    fun insert(bean: NetworkLocalLogBean)

    /** Every stored request, newest first. */
    @Query("SELECT * FROM network_local_log ORDER BY timestamp DESC, id DESC")
    fun queryAllNetworkLocalLog(): List<NetworkLocalLogBean>
}
