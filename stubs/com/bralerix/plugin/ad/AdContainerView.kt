// Stand-in for the ad library's banner container: a plain frame; no ad is ever put in it.
package com.bralerix.plugin.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
