/*
 * Fills an avatar ImageView either from a drawable resource, loaded through Picasso and cropped to
 * a bordered circle, or with the first letter of a text drawn on a coloured background. loadImage
 * picks the path, and drawInitials can also be called directly with its own colours and border
 * choice.
 */
package com.lannono.whitelabel.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.lannono.util.DependencyProvider
import com.lannono.whitelabel.ImageResources
import com.squareup.picasso.Picasso
import java.util.Locale

object AvatarLoader {
    private val logger = DependencyProvider.getInstance().logger

    fun loadImage(
        imageResourceId: Int,
        text: String?,
        imageView: ImageView,
        errorResourceId: Int
    ) {
        // Any id above zero counts as an image. Zero or a negative id falls back to initials built
        // from text, using the default text colour and a border.
        if (imageResourceId > 0) {
            Picasso.get().load(imageResourceId).apply {
                transform(CircleTransformation(ContextCompat.getColor(imageView.context, ImageResources.avatarBorder)))
                noFade()
                // The same resource doubles as the placeholder, so it shows untransformed until
                // the circular version arrives. errorResourceId is shown if loading fails.
                placeholder(imageResourceId)
                fit()
                error(errorResourceId)
                into(imageView)
            }
        } else {
            drawInitials(imageView, text, ImageResources.avatarBackground)
        }
    }

    fun drawInitials(
        imageView: ImageView,
        text: String? = "C",
        backgroundColorRes: Int = ImageResources.avatarBackground,
        textColorRes: Int = ImageResources.avatarText,
        shouldDrawBorder: Boolean = true
    ) {
        // Only the first character is kept and upper-cased, so "alice" gives "A". Null or empty
        // text gives an empty string.
        val initials = if (text?.isNotEmpty() == true) text.substring(0, 1).uppercase(Locale.getDefault()) else ""

        ImageViewCompat.setImageTintList(
            imageView,
            ColorStateList.valueOf(Color.WHITE)
        )

        val drawable = i_2.m.a()
            .e()
            .g(ContextCompat.getColor(imageView.context, backgroundColorRes))
            .f()

        if (shouldDrawBorder) {
            drawable.c(2).d(ContextCompat.getColor(imageView.context, textColorRes))
        }

        val initialsDrawable = drawable.a().b(
            initials,
            ContextCompat.getColor(imageView.context, textColorRes)
        )
        imageView.setImageDrawable(initialsDrawable)
    }
}
