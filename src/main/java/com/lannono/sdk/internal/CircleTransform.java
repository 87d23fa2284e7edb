package com.lannono.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that center-crops a bitmap to a square of its shorter side, then draws
 * that square as an anti-aliased circle on a new bitmap. The key "circle" keeps cached results
 * apart from other transformations. The source and the intermediate square are both recycled, so
 * neither may be used afterwards.
 */
public final class CircleTransform implements Transformation {
    @Override
    public final String key() {
        return "circle";
    }

    @Override
    public final Bitmap transform(final Bitmap source) {
        final int size = Math.min(source.getWidth(), source.getHeight());
        // For a 200x100 source, size is 100, x is 50 and y is 0, which keeps the middle square.
        final int x = (source.getWidth() - size) / 2;
        final int y = (source.getHeight() - size) / 2;
        final Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // The crop can be the source object itself, so the source is recycled only when a separate
        // bitmap was created.
        if (squaredBitmap != source) {
            source.recycle();
        }

        final Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        squaredBitmap.recycle();
        return bitmap;
    }
}
