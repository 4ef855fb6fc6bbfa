package com.bralerix.ui.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A button-like frame around a centred text. */
class CenterTextLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
