/*
 * PhotoMakerView sizes itself to the template's aspect ratio and maps each layer's template rect
 * into view pixels in its bounds. It draws the layers in list order, and on touch-up it reports
 * the topmost non-helper layer under the finger, which becomes selectedLayer.
 * PhotoMakerViewContainer connects its first child to the activity's PuzzleViewModel once, on
 * attach. New templates are passed to setTemplate, and each picked image goes into the selected
 * layer when that layer is an ImageLayer.
 */
package com.bralerix.ui.maker

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.bralerix.ui.maker.data.InsStoryTemplate
import photo.ImageLayer
import photo.Layer
import puzzle.PuzzleViewModel
import kotlin.math.min

/** Shows a template's layers, sized to the template's shape; a tap reports the top layer under it. */
class PhotoMakerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    class LayerManager(val layers: List<Layer>)

    var layerManager: LayerManager? = null
        private set
    var selectedLayer: Layer? = null
        private set
    private var template: InsStoryTemplate? = null
    private var onLayerClick: ((Layer) -> Unit)? = null

    fun setTemplate(template: InsStoryTemplate) {
        this.template = template
        layerManager = LayerManager(template.layers)
        requestLayout()
        placeLayers()
        invalidate()
    }

    fun setOnLayerClick(listener: (Layer) -> Unit) {
        onLayerClick = listener
    }

    /**
     * Without a template the default measuring is used. Otherwise the smaller of the two ratios
     * makes the template fit. For a 1080x1920 template in 540x1200 of space, the ratios are 0.5
     * and 0.625, so the view measures 540x960.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val t = template ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val scale = min(MeasureSpec.getSize(widthMeasureSpec) / t.width, MeasureSpec.getSize(heightMeasureSpec) / t.height)
        setMeasuredDimension((t.width * scale).toInt(), (t.height * scale).toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = placeLayers()

    /**
     * Called from setTemplate and onSizeChanged. Before the first layout the width and height are
     * 0, so the bounds stay empty until onSizeChanged runs again.
     */
    private fun placeLayers() {
        val t = template ?: return
        val sx = width / t.width
        val sy = height / t.height
        t.layers.forEach { it.bounds.set(it.rect.left * sx, it.rect.top * sy, it.rect.right * sx, it.rect.bottom * sy) }
    }

    override fun onDraw(canvas: Canvas) {
        layerManager?.layers?.forEach { it.draw(canvas) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // The layers are listed bottom to top, so the last layer that contains the point is
            // the one on top. Helper layers are never picked.
            val layer = layerManager?.layers?.lastOrNull { !it.isHelper() && it.bounds.contains(event.x, event.y) }
            if (layer != null) {
                selectedLayer = layer
                onLayerClick?.invoke(layer)
            }
            performClick()
        }
        // Returning true for every event, ACTION_DOWN included, is what lets this view receive the
        // ACTION_UP.
        return true
    }
}

/** Holds the maker view and feeds it the template and picked photos of the screen's [PuzzleViewModel]. */
class PhotoMakerViewContainer(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var bound = false

    /**
     * bound is set only after the context and child checks pass, so a later attach can still bind.
     * Once set, it stops a re-attach from adding a second pair of observers.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val activity = context as? ComponentActivity ?: return
        val maker = getChildAt(0) as? PhotoMakerView ?: return
        if (bound) return
        bound = true
        val viewModel = ViewModelProvider(activity)[PuzzleViewModel::class.java]
        viewModel.templateLiveData.observe(activity) { maker.setTemplate(it) }
        // The bitmap goes to the layer tapped last. It is dropped when nothing has been tapped or
        // when that layer is not an ImageLayer.
        viewModel.pickedImage.observe(activity) { bitmap ->
            (maker.selectedLayer as? ImageLayer)?.let {
                it.bitmap = bitmap
                maker.invalidate()
            }
        }
    }
}
