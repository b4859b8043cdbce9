/*
 * Stand-in for the share SDK (WeChat friends/moments and the colleague circle; not served by any
 * registry here), written from this app's callers: a share is kept as the last one and toasted.
 */
package share

import android.content.Context
import android.widget.Toast

object ShareSdk {

    /** What was shared last: target, title, text, image, link. */
    @JvmStatic
    var last: List<String?>? = null
        private set

    @JvmStatic
    fun share(context: Context, target: String, title: String?, text: String?, imageUrl: String?, url: String) {
        last = listOf(target, title, text, imageUrl, url)
        Toast.makeText(context, "已分享到$target", Toast.LENGTH_SHORT).show()
    }
}
