package com.lannono.whitelabel.ui.widget

import android.app.Activity
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue

/**
 * A drawable that draws a text of one or more lines ("\n" breaks), centred vertically in its
 * bounds and aligned horizontally as set; CheckmarkToast lays it under the animated tick.
 */
class MultiLineTextDrawable(private val activity: Activity) : Drawable() {

    private val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
    private var text: String = ""
    private var alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL

    fun setText(text: String) {
        this.text = text
        invalidateSelf()
    }

    fun setAlignment(alignment: Layout.Alignment) {
        this.alignment = alignment
        invalidateSelf()
    }

    /**
     * Size in the given TypedValue unit (COMPLEX_UNIT_PX = 0, as TextView.setTextSize takes it).
     */
    fun setTextSize(unit: Int, size: Int) {
        paint.textSize = TypedValue.applyDimension(unit, size.toFloat(), activity.resources.displayMetrics)
        invalidateSelf()
    }

    fun setTextColor(color: Int) {
        paint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        if (width <= 0 || text.isEmpty()) return
        @Suppress("DEPRECATION")
        val layout = StaticLayout(text, paint, width, alignment, 1f, 0f, false)
        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top + (bounds.height() - layout.height) / 2f)
        layout.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
