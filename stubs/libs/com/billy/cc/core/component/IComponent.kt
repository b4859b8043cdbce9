/*
 * Stand-in for the CC component bus (not served by any registry here), written from this app's
 * callers. Components are found through META-INF/services/com.billy.cc.core.component.IComponent.
 */
package com.billy.cc.core.component

interface IComponent {
    fun getName(): String

    /** @return true when the result is sent later through CC.sendCCResult */
    fun onCall(cc: CC): Boolean
}
