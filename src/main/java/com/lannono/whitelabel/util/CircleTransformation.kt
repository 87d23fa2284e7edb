/*
 * Center-crops a bitmap to a square and redraws it as a circle inset within a ring of the given
 * colour. key() includes both constructor values, so Picasso caches each colour and width variant
 * apart.
 */
package com.lannono.whitelabel.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Shader
import com.squareup.picasso.Transformation

// Crops images to a circle drawn over a filled circle of the given colour
class CircleTransformation constructor(private val color: Int = Color.WHITE, private val strokeWidth: Int = 10) : Transformation {
    override fun key(): String {
        return "circle(color=$color,strokeWidth=$strokeWidth)"
    }

    override fun transform(source: Bitmap): Bitmap {
        // For the centre crop, a 200x100 source gives size 100, x 50 and y 0. Odd differences
        // round down through integer division.
        val size = Math.min(source.width, source.height)
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2
        val squaredBitmap = Bitmap.createBitmap(source, x, y, size, size)

        if (squaredBitmap != source) {
            source.recycle()
        }

        val bitmap = Bitmap.createBitmap(size, size, squaredBitmap.config)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        // DST_OVER with white puts white behind the image, so transparent pixels come out white
        // instead of showing the ring colour.
        paint.colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.DST_OVER)
        val r = size / 2f
        val fillPaint = Paint()
        fillPaint.color = this.color
        fillPaint.isAntiAlias = true
        canvas.drawCircle(r, r, r, fillPaint)
        // The filled circle of radius r is drawn first, then the image on top at radius r minus
        // strokeWidth. With size 100 and the default width 10, the image radius is 40, leaving a
        // 10 pixel ring.
        canvas.drawCircle(r, r, r - strokeWidth, paint)

        squaredBitmap.recycle()
        return bitmap
    }
}
