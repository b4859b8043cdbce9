/*
 * Bundles debug data on the calling thread, which is the click listener in DebugInvisibleActivity.
 * It writes the activity's log list as formatted JSON into a text file under
 * CommonConstant.TBC_DIR and zips it with three database files. It then starts an upload of the
 * zip through OSSUtil and toasts the local path. Implementing () -> Unit lets the caller run it as
 * ExportLogFunction(activity)().
 */
package com.galmetra.android.defaults.me.ui

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ZipUtils
import com.galmetra.android.defaults.app.core.db.DaoSessionUtil
import com.galmetra.android.defaults.els.util.OSSUtil
import com.galmetra.lib.base.constant.CommonConstant
import com.galmetra.lib.base.dao.AppLocalDatabase
import com.galmetra.lib.base.dao.AppRemoteDatabase

internal class ExportLogFunction(private val activity: DebugInvisibleActivity) : () -> Unit {
    override fun invoke() {
        /** json 文件 */
        val file = (CommonConstant.TBC_DIR + "log_text.txt").apply { FileIOUtils.writeFileFromString(this, JsonUtils.formatJson(GsonUtils.toJson(activity.networkLocalLogList))) }
        // Database file paths come from writableDatabase, which opens each database for writing to
        // obtain its path.
        val files = arrayListOf(
                AppLocalDatabase.instance.openHelper.writableDatabase.path,
                AppRemoteDatabase.instance.openHelper.writableDatabase.path,
                DaoSessionUtil.getDaoSession().database.path,
                file
        )
        val zipFilePath = CommonConstant.TBC_DIR + "log.zip"
        if (ZipUtils.zipFiles(files, zipFilePath)) {
            // The upload callback ignores both arguments, so the toast below shows on any zip
            // success whatever the upload outcome.
            OSSUtil.uploadLogFile(zipFilePath) { _, _ -> }
            ToastUtils.showShort("文件已导出至$zipFilePath")
        } else ToastUtils.showShort("导出失败")
    }
}
