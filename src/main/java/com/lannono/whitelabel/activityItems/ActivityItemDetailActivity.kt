/*
 * Shows one activity item in full and lets the user share it by email. newIntent packs the item as
 * a parcelable extra, and onCreate unpacks it and fills the title, avatar, type, date, time and
 * response views, with DetailTextFormatter choosing the display name and the date text.
 * onCreateOptionsMenu shows either the share action or the toolbar logo, depending on the app
 * configuration. Choosing share builds a labelled text body from the same item and hands a mailto
 * intent to the system chooser.
 */
package com.lannono.whitelabel.activityItems

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import com.lannono.sdk.activityitems.model.LocalActivityItem
import com.lannono.util.ScreenCapture
import com.lannono.whitelabel.App
import com.lannono.whitelabel.Defaults
import com.lannono.whitelabel.DrawableResIds
import com.lannono.whitelabel.ImageResources
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.util.AvatarLoader

class ActivityItemDetailActivity : AppCompatActivity() {

  private lateinit var localActivityItem: LocalActivityItem

  private lateinit var screenCapture: ScreenCapture

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    screenCapture = ScreenCapture(window)
    // The window setting is applied before the layout is inflated and filled with item details.
    screenCapture.blockScreenCapture()
    setContentView(LayoutIds.activityItemDetail)

    // The key matches the one newIntent writes, and the cast to non-null LocalActivityItem means
    // the extra must be present.
    localActivityItem = intent.getParcelableExtra<Parcelable>("ARG_ACTIVITY_ITEM")
        as LocalActivityItem

    val csToolbar = findViewById<Toolbar>(ViewIds.csToolbar)
    csToolbar.title = ""
    setSupportActionBar(csToolbar)

    supportActionBar?.apply {
      setDisplayHomeAsUpEnabled(true)
      setHomeAsUpIndicator(Defaults.navigationIcon)
    }

    // Up navigation goes straight to back, so it returns to whatever screen started this one.
    csToolbar.setNavigationOnClickListener { onBackPressed() }

    val organisation = localActivityItem.organisationDisplayName
    if (organisation != null) {
      // For example, a name of "org-42" or a blank name becomes the app name, while "Green Team"
      // is kept as is; the chosen name also seeds the initials drawn in the empty image view.
      val displayName = DetailTextFormatter.resolveDisplayName(organisation, getString(StringIds.appName))
      findViewById<TextView>(ViewIds.activityDetailTitle).text = displayName
      AvatarLoader.drawInitials(
          findViewById<AppCompatImageView>(ViewIds.activityDetailImageEmpty),
          displayName,
          ImageResources.placeholder
      )
    }

    findViewById<TextView>(ViewIds.activityDetailType).text = localActivityItem.activityType

    // The timestamp is in seconds. Both views use formatDate, so zero or less leaves them empty;
    // the first call shows the date with the year, and the second uses the default time-only flag.
    val date = localActivityItem.completedTimestamp
    findViewById<TextView>(ViewIds.activityDetailDate).text = DetailTextFormatter.formatDate(
        applicationContext,
        date,
        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
    )
    findViewById<TextView>(ViewIds.activityDetailTime).text = DetailTextFormatter.formatDate(applicationContext, date)

    findViewById<TextView>(ViewIds.activityDetailResponse).text = localActivityItem.result
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(DrawableResIds.drawableId, menu)
    // Enabled sharing shows the share action and hides the logo; otherwise the reverse, so the two
    // never show together.
    if ((application as App).appConfiguration.isShareActivityEnabled()) {
      val menuItem = menu.findItem(ViewIds.menuShare)
      menuItem.isVisible = true
      val logo = findViewById<Toolbar>(ViewIds.csToolbar).findViewById<ImageView>(ViewIds.callsignLogoTitleBar)
      logo.visibility = View.GONE
    } else {
      val menuItem = menu.findItem(ViewIds.menuShare)
      menuItem.isVisible = false
      val logo = findViewById<Toolbar>(ViewIds.csToolbar).findViewById<ImageView>(ViewIds.callsignLogoTitleBar)
      logo.visibility = View.VISIBLE
    }
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    return when (item?.itemId) {
      ViewIds.menuShare -> {
        shareActivityItem(localActivityItem)
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  /**
   * Appends the formatted attribute to the share text when it is not empty.
   *
   * @returns boolean If the field is empty or not
   * */
  private fun appendIfNotEmpty(builder: StringBuilder, attribute: String?, @StringRes stringId: Int): Boolean {
    // Returns true when the attribute was null or empty and nothing was appended;
    // shareActivityItem ignores the result. The label resource is a format string that takes the
    // value as its argument.
    val emptyAttribute = TextUtils.isEmpty(attribute)
    if (!emptyAttribute) {
      builder.append(getString(stringId, attribute))
    }
    return emptyAttribute
  }

  private fun shareActivityItem(activityItem: LocalActivityItem) {
    // ACTION_SENDTO with a mailto URI and an empty address targets email apps and leaves the
    // recipient to the user.
    val subject = getString(StringIds.subject)
    var shareBody: String?
    val activityIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))

    activityIntent.putExtra(Intent.EXTRA_SUBJECT, subject)

    val stringBuilder = StringBuilder()

    appendIfNotEmpty(stringBuilder, activityItem.transactionId, StringIds.transactionIdLabel)
    appendIfNotEmpty(stringBuilder, activityItem.activityType.toString(), StringIds.activityTypeLabel)
    appendIfNotEmpty(stringBuilder, activityItem.result.toString(), StringIds.resultLabel)
    // Seconds are scaled to milliseconds and shown on a 12-hour clock with AM/PM, e.g. an
    // afternoon time appears as 02:05:09 PM. This text is never empty, so the date line is always
    // added, even for a zero timestamp.
    appendIfNotEmpty(
        stringBuilder,
        DateFormat.format(
            "dd-MM-yyyy hh:mm:ss a",
            activityItem.completedTimestamp * 1000L
        ).toString(),
        StringIds.dateLabel
    )
    shareBody = stringBuilder.toString()

    activityIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
    shareBody = getString(StringIds.chooserTitle)
    startActivity(Intent.createChooser(activityIntent, shareBody))
  }

  companion object {
    fun newIntent(context: Context, localActivityItem: LocalActivityItem?): Intent {
      val intent = Intent(context, ActivityItemDetailActivity::class.java)
      val args = Bundle()
      args.putParcelable("ARG_ACTIVITY_ITEM", localActivityItem)
      intent.putExtras(args)
      // NEW_TASK allows a start from a non-activity context such as the application context the
      // feed passes. CLEAR_TOP with SINGLE_TOP reuses an instance of this screen already in the
      // task instead of stacking another one.
      intent.addFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
      )
      return intent
    }
  }
}
