/*
 * Stand-in for the regulator's identity check SDK (not served by any registry here), written from
 * this app's callers: a dialog in place of the check; "通过" hands back a ticket number, "取消" none.
 */
package regulator

import android.app.AlertDialog
import android.content.Context

object RegulatorSdk {

    fun verify(context: Context, governmentCode: String, idCardType: String, name: String, idCard: String, callback: (String?) -> Unit) {
        AlertDialog.Builder(context)
                .setTitle("身份核验")
                .setMessage("$name ${idCard.take(4)}****${idCard.takeLast(4)}（$governmentCode）")
                .setCancelable(false)
                .setPositiveButton("通过") { _, _ -> callback("RT-$governmentCode-$idCardType-${System.currentTimeMillis()}") }
                .setNegativeButton("取消") { _, _ -> callback(null) }
                .show()
    }
}
