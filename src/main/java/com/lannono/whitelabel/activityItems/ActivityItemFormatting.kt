package com.lannono.whitelabel.activityItems

import android.content.Context
import android.text.format.DateUtils
import com.lannono.sdk.activityitems.dao.ActivityItemsRepository
import com.lannono.util.DependencyProvider
import io.reactivex.Scheduler

/**
 * Helpers of the activity feed rows and view model.
 */

/**
 * This text, or [fallback] when it is null, empty or only blanks.
 */
internal fun String?.fillIfBlank(fallback: String): String = if (isNullOrBlank()) fallback else this

/**
 * The date of a completion time in seconds since the epoch, shown with [flags]; empty for zero or
 * less (DetailTextFormatter.formatDate).
 */
internal fun getDate(context: Context, timeInSeconds: Long, flags: Int): String =
    DetailTextFormatter.formatDate(context, timeInSeconds, flags)

/**
 * The time of day of a completion time in seconds since the epoch; empty for zero or less.
 */
internal fun getTime(context: Context, timeInSeconds: Long): String =
    DetailTextFormatter.formatDate(context, timeInSeconds, DateUtils.FORMAT_SHOW_TIME)

/**
 * The scheduler the feed's network and database work runs on: the SDK's IO scheduler.
 */
internal fun ActivityItemsRepository.ioScheduler(): Scheduler =
    DependencyProvider.getInstance().createRxSchedulers().io()
