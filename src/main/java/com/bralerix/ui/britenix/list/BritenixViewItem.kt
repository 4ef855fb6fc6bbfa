package com.bralerix.ui.britenix.list

import com.bralerix.data.model.Item

/** A text art item in a list: its resource key and the text shown for it. */
class BritenixViewItem(val key: String, val preview: String?) : Item()
