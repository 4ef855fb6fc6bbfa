package com.bralerix.data.model.common

/** [state]: 1 loading, 2 loaded with [data], anything else failed. */
class ViewState<T>(val state: Int, val data: T?)
