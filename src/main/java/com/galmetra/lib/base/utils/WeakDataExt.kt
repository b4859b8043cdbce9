package com.galmetra.lib.base.utils

/**
 * Hands data from one screen to the next without a bundle: the data is held under its key only
 * until it is read once, so nothing keeps it after the receiving screen took it.
 */
private val weakData = HashMap<String, Any?>()

fun putWeakData(key: String, data: Any?) {
    synchronized(weakData) { weakData[key] = data }
}

/** The data put under [key], removed from the store; null when there is none. */
@Suppress("UNCHECKED_CAST")
fun <T> getWeakData(key: String): T? = synchronized(weakData) { weakData.remove(key) as T? }
