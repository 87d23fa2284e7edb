package i_2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the initials-drawable library that AvatarLoader calls under its obfuscated name
 * (the library is not identified and not served). Only the called members: a() starts a builder,
 * e() opens its configuration, g(int) sets the fill colour, c(int) the border width, d(int) the
 * border colour, f() closes the configuration, a() picks the round shape and b(text, colour)
 * builds a filled circle with the text drawn in its middle in that colour.
 */
public final class m {

    private m() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        int fillColor;
        int borderWidth;
        int borderColor;

        public Builder e() {
            return this;
        }

        public Builder g(int color) {
            fillColor = color;
            return this;
        }

        public Builder c(int width) {
            borderWidth = width;
            return this;
        }

        public Builder d(int color) {
            borderColor = color;
            return this;
        }

        public Builder f() {
            return this;
        }

        public Round a() {
            return new Round(this);
        }
    }

    public static final class Round {
        private final Builder config;

        Round(Builder config) {
            this.config = config;
        }

        public Drawable b(String text, int color) {
            return new InitialsDrawable(text, color, config);
        }
    }

    static final class InitialsDrawable extends Drawable {
        private final String text;
        private final Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint letters = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int borderWidth;

        InitialsDrawable(String text, int color, Builder config) {
            this.text = text;
            shape.setColor(config.fillColor);
            border.setColor(config.borderColor);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(config.borderWidth);
            borderWidth = config.borderWidth;
            letters.setColor(color);
            letters.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, shape);
            if (borderWidth > 0) {
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius - borderWidth / 2f, border);
            }
            letters.setTextSize(radius);
            float baseline = bounds.exactCenterY() - (letters.descent() + letters.ascent()) / 2;
            canvas.drawText(text, bounds.exactCenterX(), baseline, letters);
        }

        @Override
        public void setAlpha(int alpha) {
            shape.setAlpha(alpha);
            letters.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            shape.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
