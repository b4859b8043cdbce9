/*
 * Stand-in for the Diooto image preview library's config (net.moyokoo.diooto.config), written
 * from this app's callers: it carries the theme of the preview window.
 */
package net.moyokoo.diooto.config

import androidx.annotation.StyleRes

class DiootoConfig private constructor(@StyleRes val themeRes: Int) {
    companion object {
        /** A config whose preview window uses the theme [themeRes]. */
        @JvmStatic
        fun style(@StyleRes themeRes: Int): DiootoConfig = DiootoConfig(themeRes)
    }
}
