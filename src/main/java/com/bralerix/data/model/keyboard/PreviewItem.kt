package com.bralerix.data.model.keyboard

import com.bralerix.data.model.Item

/** A row that previews the keyboard with its current theme. */
class PreviewItem : Item()
