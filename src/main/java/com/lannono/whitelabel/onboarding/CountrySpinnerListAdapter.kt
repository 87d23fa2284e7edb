/*
 * Backs a country spinner: the closed spinner shows only the selected phone prefix, while dropdown
 * rows show a flag, the country title and the prefix. The list is empty until reloadCountries
 * reads countries.json from assets with Gson and replaces the entries. Flags are found by drawable
 * name built from the country code, falling back to unknown_flag. getDefaultPosition maps
 * CountryDetector's result to an index, defaulting to the first entry.
 */
package com.lannono.whitelabel.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.lannono.whitelabel.R
import com.lannono.whitelabel.model.CountryCode
import com.lannono.whitelabel.model.CountryCodes
import com.lannono.whitelabel.util.CountryDetector
import com.google.gson.Gson
import java.io.InputStreamReader

class CountrySpinnerListAdapter(private val context: Context) : BaseAdapter() {

    private val countries = ArrayList<CountryCode>()
    private val inflater = LayoutInflater.from(context)
    private val resources = context.resources
    private val packageName = context.packageName
    private val countryCodeResolver = CountryDetector()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new TextView stores its holder in its tag; a recycled view must come from this method,
        // since its tag is cast to CoverViewHolder.
        val holder = if (convertView == null) CoverViewHolder(
            inflater.inflate(R.layout.layout_spinner_knoxcover, parent, false) as TextView
        ).apply { itemView.tag = this }
        else convertView.tag as CoverViewHolder

        holder.itemView.text = getItem(position).phonePrefix
        return holder.itemView
    }

    override fun getCount() = countries.size

    override fun getItem(position: Int) = countries[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder

        if (convertView == null) {
            view = inflater.inflate(R.layout.item_country_dropdown, parent, false)
            holder = ViewHolder(
                view.findViewById(R.id.country_flag_row_image),
                view.findViewById(R.id.country_flag_row_prefix),
                view.findViewById(R.id.country_flag_row_name)
            )
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val currentCountry = countries[position]

        // The helpers cross their names: setPrefixText writes the title into countryName and
        // setNameText writes the prefix into countryPrefix, so each view still gets matching
        // content.
        setPrefixText(holder.countryName, currentCountry)
        setNameText(holder.countryPrefix, currentCountry)
        setFlagImage(holder.countryFlag, currentCountry)

        return view
    }

    private fun loadCountries(context: Context): ArrayList<CountryCode> {
        // load countries from JSON
        val countryCode = context.assets.open("countries.json").use {
            // A file without countryCodes yields an empty list; use closes the asset stream.
            Gson().fromJson(InputStreamReader(it), CountryCodes::class.java).countryCodes ?: ArrayList()
        }
        return countryCode
    }

    private fun setPrefixText(view: TextView, country: CountryCode) {
        view.text = country.title
    }

    private fun setNameText(view: TextView, country: CountryCode) {
        view.text = country.phonePrefix
    }

    private fun getFlagResourceId(item: CountryCode): Int {
        // Code "DE" gives "flag_de"; a null code gives "flag_null".
        val flagName = "flag_${item.countryCode?.lowercase()}"
        // getIdentifier returns 0 when no such drawable exists, which setFlagImage treats as
        // missing.
        return resources.getIdentifier(flagName, "drawable", packageName)
    }

    private fun setFlagImage(view: ImageView, item: CountryCode) {
        view.setImageResource(getFlagResourceId(item).takeIf { it != 0 } ?:
            resources.getIdentifier("unknown_flag", "drawable", packageName))
    }

    fun getDefaultPosition(): Int = indexOfCountryCode(countryCodeResolver.detectCountry(context))

    fun indexOfCountryCode(countryCode: String): Int {
        // Matching is exact and case-sensitive; no match or an empty list returns 0, the first
        // position.
        for (i in 0 until count) if (getItem(i).countryCode == countryCode) return i
        return 0
    }

    fun reloadCountries(context: Context) {
        // Clearing first replaces rather than appends, and the notify call makes the spinner
        // redraw.
        countries.clear()
        countries.addAll(loadCountries(context))
        notifyDataSetChanged()
    }

    data class ViewHolder(
        val countryFlag: ImageView,
        val countryPrefix: TextView,
        val countryName: TextView
    )

    data class CoverViewHolder(val itemView: TextView)
}
