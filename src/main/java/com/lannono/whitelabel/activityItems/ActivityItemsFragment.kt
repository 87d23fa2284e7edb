/*
 * Shows the user's activity items as a paged, pull-to-refresh list and opens the detail screen
 * when one is tapped. onViewCreated builds a repository over the local activity item database and
 * the SDK. It gets a fragment-scoped ActivityFeedViewModel through the factory and subscribes to
 * two of its LiveData streams. feedItems switches between the list and an empty message, and
 * processState drives the refresh spinner and reports failures. Failures and re-initialisation
 * requests go to the host activity, which onAttach requires to be a MainView and which the
 * fragment holds only weakly. onStart asks the view model to refresh and onStop resets it.
 */
package com.lannono.whitelabel.activityItems

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lannono.sdk.CallsignRxSdk
import com.lannono.sdk.activityitems.dao.ActivityItemsDatabase
import com.lannono.sdk.activityitems.dao.ActivityItemsRepository
import com.lannono.sdk.activityitems.model.ActivityItemMapper
import com.lannono.sdk.activityitems.model.LocalActivityItem
import com.lannono.sdk.activityitems.model.ProcessState
import com.lannono.sdk.feed.paging.ActivityItemsBoundaryCallback
import com.lannono.whitelabel.Defaults
import com.lannono.whitelabel.ImageResources
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.main.MainView

import java.lang.ref.WeakReference

class ActivityItemsFragment : Fragment(), ActivityFeedAdapter.ItemClickListener {

  private val callsignSdk = CallsignRxSdk.getInstance()

  // Paging configuration
  private val pagedListConfig = PagedList.Config.Builder()
      .setPrefetchDistance(20)
      .setPageSize(20)
      .build()

  // ViewModel and initialization
  private lateinit var viewModelFactory: ActivityFeedViewModelFactory
  private lateinit var viewModel: ActivityFeedViewModel

  private lateinit var userActivityAdapter: ActivityFeedAdapter

  /**
   * Weak, so the fragment does not keep the host activity alive; once the reference is cleared,
   * error and retry notices are dropped.
   */
  private lateinit var callback: WeakReference<MainView>

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(LayoutIds.activityItems, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onStart() {
    super.onStart()
    // viewModel is assigned in onViewCreated, which runs before onStart, so it is ready here; each
    // return to the foreground triggers a refresh.
    viewModel.refresh()
  }

  override fun onStop() {
    // Paired with refresh in onStart, so each start reloads from a reset state.
    viewModel.reset()
    super.onStop()
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // The factory is assigned only when the fragment has an activity with an application, and the
    // ViewModelProvider call below reads it.
    activity?.application?.run {
      val activityItemDB = ActivityItemsDatabase.getDatabase(this)
      val activityItemDao = activityItemDB.activityItemDao()
      val repository = ActivityItemsRepository(
          callsignSdk = callsignSdk,
          activityItemDao = activityItemDao,
          pageListConfig = pagedListConfig,
          activityMapper = ActivityItemMapper()
      )
      viewModelFactory =
        ActivityFeedViewModelFactory(this, callsignSdk, repository)
    }
    // Scoped to this fragment, so the same view model comes back when the view is recreated, and
    // the factory is used only to create the first one.
    viewModel =
        ViewModelProvider(this, viewModelFactory).get(ActivityFeedViewModel::class.java)

    // Initialize activity feed
    val boundaryCallback =
        ActivityItemsBoundaryCallback()
    // The fragment is the click listener, so taps arrive in onItemClick.
    userActivityAdapter =
            ActivityFeedAdapter(
                boundaryCallback,
                this
            )
    view.findViewById<RecyclerView>(ViewIds.activityItemsList).apply {
      setHasFixedSize(true)
      adapter = userActivityAdapter
      layoutManager = LinearLayoutManager(view.context)
      val dividerItemDecoration =
          DividerItemDecoration(
              context,
              DividerItemDecoration.VERTICAL
          )
      // If the divider drawable cannot be loaded, the decoration keeps its default drawable.
      ContextCompat.getDrawable(view.context, Defaults.divider)?.let { dividerItemDecoration.setDrawable(it) }
      addItemDecoration(dividerItemDecoration)
    }

    //Subscribe to LiveData feedItems
    observeActivityItems()

    //Subscribe to LiveData processState
    observeProcessState()
  }

  /**
   * Subscribe to viewModel LiveData [ActivityFeedViewModel.feedItems]
   * This listener is implicitly stopped when onStop is called.
   * Actions taken:
   * shows the list and submits the items every time ActivityFeedViewModel.feedItems
   * is updated with a non-empty list, otherwise shows the empty text.
   */
  private fun observeActivityItems() {
    // Update the list when the data changes.
    viewModel.feedItems.observe(viewLifecycleOwner, Observer<PagedList<LocalActivityItem>> {
      // A null or empty list hides the list and shows the empty message without submitting, so the
      // adapter keeps its previous items while hidden.
      if (it != null && !it.isEmpty()) {
        view?.findViewById<TextView>(ViewIds.noActivitiesTextview)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(ViewIds.activityItemsList)?.visibility = View.VISIBLE
        userActivityAdapter.submitList(it)
      } else {
        view?.findViewById<RecyclerView>(ViewIds.activityItemsList)?.visibility = View.GONE
        view?.findViewById<TextView>(ViewIds.noActivitiesTextview)?.visibility = View.VISIBLE
      }
    })
  }

  /**
   * Subscribe to viewModel LiveData [ActivityFeedViewModel.processState]
   * This listener is implicitly stopped when onStop is called.
   * Actions taken:
   * RUNNING                         -> setVisible loading indicator: true
   * SUCCESS                         -> setVisible loading indicator: false, scroll to top
   * NETWORK_ERROR                   -> setVisible loading indicator: false, error: network
   * ERROR                           -> setVisible loading indicator: false, error: generic
   * SDK_REINITILIZATION_REQUIRED    -> setVisible loading indicator: false, ask the activity to retry
   */
  private fun observeProcessState() {

    // Each lookup does nothing once the view is gone. The swipe gesture calls refreshFeed, not the
    // refresh that onStart uses.
    view?.findViewById<SwipeRefreshLayout>(ViewIds.activityItemsSwipeRefresh)
        ?.setColorSchemeResources(ImageResources.refreshColor)

    // Set the Swipe Layout refresh
    view?.findViewById<SwipeRefreshLayout>(ViewIds.activityItemsSwipeRefresh)
        ?.setOnRefreshListener { viewModel.refreshFeed() }

    viewModel.processState.observe(viewLifecycleOwner, Observer<ProcessState?> {
      // RUNNING and the three failure states set the spinner themselves and return early; only
      // SUCCESS and null fall through to the final line that stops it.
      when (it) {
        ProcessState.RUNNING -> {
          view?.findViewById<SwipeRefreshLayout>(ViewIds.activityItemsSwipeRefresh)?.isRefreshing = true
          return@Observer
        }
        // After a successful load the list jumps back to its first item.
        ProcessState.SUCCESS -> view?.findViewById<RecyclerView>(ViewIds.activityItemsList)?.scrollToPosition(0)
        ProcessState.NETWORK_ERROR -> {
          view?.findViewById<SwipeRefreshLayout>(ViewIds.activityItemsSwipeRefresh)?.isRefreshing = false
          notifyCallbackError(StringIds.networkError)
          return@Observer
        }
        ProcessState.ERROR -> {
          view?.findViewById<SwipeRefreshLayout>(ViewIds.activityItemsSwipeRefresh)?.isRefreshing = false
          notifyCallbackError(StringIds.genericError)
          return@Observer
        }
        ProcessState.SDK_REINITILIZATION_REQUIRED -> {
          view?.findViewById<SwipeRefreshLayout>(ViewIds.activityItemsSwipeRefresh)?.isRefreshing = false
          // The re-initialisation case is handed to the host's retry.
          notifyCallbackRefresh()
          return@Observer
        }
        // The view model's reset (onStop) posts null, delivered when the screen starts again.
        null -> {}
      }
      view?.findViewById<SwipeRefreshLayout>(ViewIds.activityItemsSwipeRefresh)?.isRefreshing = false
    })
  }

  private fun notifyCallbackRefresh() {
    // get returns null once the host has been collected, and then no retry is requested.
    val local = callback.get()
    local?.retry()
  }

  private fun notifyCallbackError(@StringRes errorRes: Int) {
    val local = callback.get()
    local?.showErrorRes(errorRes)
  }

  override fun onItemClick(localActivityItem: LocalActivityItem?) {
    // newIntent's NEW_TASK flag covers this application context. If the fragment is detached,
    // nothing opens.
    activity?.applicationContext?.let {
      startActivity(ActivityItemDetailActivity.newIntent(it, localActivityItem))
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // A host that is not a MainView is rejected with IllegalArgumentException, so this fragment
    // can only be attached to such an activity.
    if (context is MainView) {
      callback = WeakReference(context)
    } else {
      throw IllegalArgumentException("The activity should implement MainActivityCallback")
    }
  }
}
