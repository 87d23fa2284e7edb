/*
 * Adds two switches to BottomNavigationView by reading and writing private Material fields through
 * reflection. The fields are menuView on the superclass, the buttons array of item views, and each
 * item's label and scaling fields. The menu view and the item array are each read once and then
 * reused. setLabelsScaled(false) saves the first item's values and flattens every item, and a
 * later setLabelsScaled(true) writes the saved values back. If a field name is absent, reads
 * return null and writes do nothing, so the view is left as it was.
 */
package com.lannono.whitelabel.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.google.android.material.internal.ThemeEnforcement
import com.google.android.material.R

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode

@SuppressLint("RestrictedApi")
class CustomBottomNavigation @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BottomNavigationView(context, attrs, defStyleAttr) {

    private var menuView: BottomNavigationMenuView? = null
    private var itemViews: Array<BottomNavigationItemView>? = null;

    init {
        // Reads the same styleable and default style as the superclass, only to learn whether
        // itemIconTint was given.
        val styles = ThemeEnforcement.obtainTintedStyledAttributes(context, attrs, R.styleable.BottomNavigationView,
                defStyleAttr, R.style.Widget_Design_BottomNavigationView,
                R.styleable.BottomNavigationView_itemTextAppearanceInactive, R.styleable.BottomNavigationView_itemTextAppearanceActive)
        // The tint list is cleared only when the styled attributes carry no value for itemIconTint. An
        // explicit value is left as the superclass applied it.
        if(!styles.hasValue(R.styleable.BottomNavigationView_itemIconTint)) {
            // With a null tint list, the item icons keep their drawables' own colors.
            clearIconTint()
        }
        styles.recycle()
    }

    private fun clearIconTint(): CustomBottomNavigation {
        getBottomNavigationMenuView()?.setIconTintList(null)
        return this
    }

    private fun getBottomNavigationItemViews():Array<BottomNavigationItemView>? {
        // Cached after the first non-null read, and later calls return that same array.
        if(itemViews != null) return itemViews
        val menuView = getBottomNavigationMenuView()
        if(menuView != null) {
            itemViews = readField(menuView.javaClass, menuView, "buttons")
        }
        return itemViews
    }
    private fun getBottomNavigationMenuView(): BottomNavigationMenuView? {
        // The field is declared on BottomNavigationView, not on this subclass, and getDeclaredField sees only the
        // exact class passed in.
        if(menuView == null) menuView = readField(BottomNavigationView::class.java, this, "menuView")
        return menuView
    }

    /**
     * Looks only at fields declared on clazz itself and makes the field accessible before reading
     * it. A missing field or an access error prints the stack trace and yields null.
     */
    private fun <T: Any> readField(clazz: Class<*>, obj: Any?, fieldName: String): T? {
        try {
            val field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            return field.get(obj) as? T
        } catch (e: NoSuchFieldException) { e.printStackTrace()
        } catch (e: IllegalAccessException) { e.printStackTrace(); }
        return null
    }

    /**
     * Same lookup as readField. On failure it prints the stack trace and leaves the field
     * unchanged.
     */
    private fun writeField(clazz: Class<*>, obj: Any?, fieldName: String, value: Any?) {
        try {
            val field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            field.set(obj, value)
        } catch (e: NoSuchFieldException) { e.printStackTrace()
        } catch (e: IllegalAccessException) { e.printStackTrace(); }
    }

    /**
     * Saved defaults, captured from the first item view on the first unscaled call and written to
     * every item when scaling is restored.
     */
    private var savedShiftAmount = 0f
    private var defaultsCaptured = false
    private var savedScaleUpFactor = 0f
    private var savedScaleDownFactor = 0f
    private var largeLabelTextSize = 0f
    private var smallLabelTextSize = 0f
    fun setLabelsScaled(scaled: Boolean): CustomBottomNavigation {
        val menuView = getBottomNavigationMenuView()
        getBottomNavigationItemViews()?.forEach {
            val largeLabel: TextView? = readField(it.javaClass, it, "largeLabel")
            val smallLabel: TextView? = readField(it.javaClass, it, "smallLabel")

            if (scaled) {
                //on : restore the previous scale
                if (!defaultsCaptured) return this
                writeField(it.javaClass, it, "shiftAmount", savedShiftAmount)
                writeField(it.javaClass, it, "scaleUpFactor", savedScaleUpFactor)
                writeField(it.javaClass, it, "scaleDownFactor", savedScaleDownFactor)
                // Only the large label is resized, and the small label keeps its size.
                largeLabel?.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeLabelTextSize)
            } else {
                //off : disable any scaling
                if (!defaultsCaptured) {
                    // Set while handling the first item, so the other items are never read and all
                    // of them share that item's values.
                    defaultsCaptured = true
                    readField<Float>(it.javaClass, it, "shiftAmount")?.let { value -> savedShiftAmount = value }
                    readField<Float>(it.javaClass, it, "scaleUpFactor")?.let { value -> savedScaleUpFactor = value }
                    readField<Float>(it.javaClass, it, "scaleDownFactor")?.let { value -> savedScaleDownFactor = value }
                    largeLabel?.let { largeLabelTextSize = it.textSize }
                    smallLabel?.let { smallLabelTextSize = it.textSize }
                }
                // Zero shift and factors of 1 go into every item. Field.set widens these Int
                // values to the float fields.
                writeField(it.javaClass, it, "shiftAmount", 0)
                writeField(it.javaClass, it, "scaleUpFactor", 1)
                writeField(it.javaClass, it, "scaleDownFactor", 1)
                // The large label takes the small label's saved size.
                largeLabel?.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabelTextSize)
            }
        }
        menuView?.updateMenuView()
        return this
    }

    fun setShiftingMode(enabled: Boolean): CustomBottomNavigation {
        // SELECTED shows a label only on the selected item, while LABELED shows every label.
        labelVisibilityMode = if (enabled) LabelVisibilityMode.LABEL_VISIBILITY_SELECTED else LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        return this
    }
}
