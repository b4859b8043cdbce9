package com.galmetra.lib.base.net

/** A payload that may be null, which an Observable cannot emit bare. */
class BizResultNullable<T>(val value: T)
