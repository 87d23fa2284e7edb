/*
 * Hosts the main screen, a bottom navigation bar plus a content frame whose fragment changes with
 * the selected tab. Tab selections go to PinChangePresenter, which calls back through MainView
 * methods such as switchScreen, showScreen and showLoading to update menu icons, swap fragments
 * and show progress. The presenter is created first in onCreate, observes only between onStart and
 * onStop, and saves and restores its state through the instance-state bundle. A subscription to
 * the SDK's bound authenticators can hide the passcode tab and is disposed in onDestroy. Settings
 * and dialog callbacks either open other activities or forward to the presenter.
 */
package com.lannono.whitelabel.main

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.lannono.sdk.CallsignRxSdk
import com.lannono.sdk.CallsignSdk
import com.lannono.whitelabel.Defaults
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.PlayServicesActivity
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.activityItems.ActivityItemsFragment
import com.lannono.whitelabel.main.PinChangePresenter.PinView
import com.lannono.whitelabel.settings.SettingsFragment.SettingsCallback
import com.lannono.whitelabel.util.WebViewFragment.ActivityCallback
import com.lannono.whitelabel.onboarding.OnboardingActivity
import com.lannono.whitelabel.passcode.PasscodeFragment
import com.lannono.whitelabel.profile.ProfileFragment
import com.lannono.whitelabel.profile2.EncryptedUserRepository
import com.lannono.whitelabel.profile2.ProfileLoader
import com.lannono.whitelabel.profile2.RemoteUserRepository
import com.lannono.whitelabel.settings.SettingsActivity
import com.lannono.whitelabel.settings.SettingsFragment
import com.lannono.whitelabel.ui.showErrorMessageRes
import com.lannono.whitelabel.ui.showMessage2
import com.lannono.whitelabel.ui.showMessageRes
import com.lannono.whitelabel.ui.widget.CheckmarkToast
import com.lannono.whitelabel.ui.widget.CustomBottomNavigation
import com.lannono.whitelabel.ui.widget.ProgressDialogController
import com.lannono.whitelabel.util.ConfirmationDialogFragment
import com.lannono.whitelabel.util.ConsentResource
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class MainActivity : PlayServicesActivity(), PinView, SettingsCallback, MainView, ActivityCallback,
    ConfirmationDialogFragment.AlertDialogListener {
    
    /**
     * Used only by showLoading to show or hide the progress view in progress_container; it is tied
     * to this activity's lifecycle and fragment manager.
     */
    private val fragmentSwitcher =
        ProgressDialogController(lifecycle, supportFragmentManager, ViewIds.progress_container)
    
    private val sdk: CallsignSdk = CallsignRxSdk.getInstance()
    /**
     * Assigned at the start of onCreate, so any callback that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: PinChangePresenter
    /**
     * Set in setupNavigation; switchScreen relies on it and the authenticators consumer edits the
     * same menu instance.
     */
    private lateinit var menu: Menu
    /**
     * Stays null until observeAuthenticators subscribes, hence the safe call in onDestroy.
     */
    private var authenticatorsDisposable: Disposable? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The presenter needs the window so it can block screen capture before any content is
        // shown.
        presenter = PinChangePresenter(this, sdk, window)
        presenter.blockScreenCapture()
        presenter.checkSdkState()
        
        setContentView(LayoutIds.activity_main)
        
        // Must run after setContentView because it looks up the navigation view, and after the
        // presenter exists because the listener forwards to it.
        setupNavigation()
        
        val sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(applicationContext)
        
        // The loader is only constructed here, it is not kept
        val profileLoader = ProfileLoader(EncryptedUserRepository(sharedPreferences), RemoteUserRepository(sdk))
        
        // savedInstanceState is null on a first launch and holds what saveState wrote on
        // recreation.
        presenter.restoreState(savedInstanceState)
    }
    
    private fun setupNavigation() {
        findViewById<CustomBottomNavigation>(ViewIds.navigation).setLabelsScaled(false)
        findViewById<CustomBottomNavigation>(ViewIds.navigation).setShiftingMode(false)
        // Returning true makes the bar show the tapped item as selected; the presenter decides
        // which screen follows.
        findViewById<CustomBottomNavigation>(ViewIds.navigation).setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                presenter.selectScreen(item.itemId)
                return true
            }
        })
        
        // Subscribing here, once per onCreate, leaves one disposable for onDestroy to release.
        menu = findViewById<CustomBottomNavigation>(ViewIds.navigation).menu
        observeAuthenticators(menu)
    }
    
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveState(outState)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        
        authenticatorsDisposable?.dispose()
    }
    
    override fun onStart() {
        super.onStart()
        
        presenter.startObserving()
    }
    
    override fun onStop() {
        // Stops observing before the superclass stops, mirroring onStart, which starts only after
        // super.onStart.
        presenter.stopObserving()
        super.onStop()
    }
    
    override fun showStatusRes(@StringRes messageRes: Int) {
        showMessageRes(findViewById<CoordinatorLayout>(ViewIds.content_frame), messageRes)
    }
    
    override fun showErrorRes(@StringRes messageRes: Int) {
        showErrorMessageRes(findViewById<CoordinatorLayout>(ViewIds.content_frame), messageRes)
    }
    
    override fun showMessage(message: String) {
        showMessage2(findViewById<CoordinatorLayout>(ViewIds.content_frame), message)
    }
    
    override fun showLoading(isLoading: Boolean) {
        fragmentSwitcher.setProgressShowing(isLoading)
    }
    
    /**
     * findItem returns null for ids not in the menu, so the safe calls skip them. Going from
     * navigation_profile to navigation_settings, for example, unchecks profile and gives it
     * ic_profile, then checks settings and gives it ic_settings_selected.
     */
    override fun switchScreen(oldSelectedId: Int, newSelectedId: Int) {
        val oldItem = menu.findItem(oldSelectedId)
        val selectedItem = menu.findItem(newSelectedId)
        oldItem?.isChecked = false
        oldItem?.setIcon(MenuIcon.lookup[oldItem.itemId].unselectedIcon)
        selectedItem?.isChecked = true
        selectedItem?.setIcon(MenuIcon.lookup[selectedItem.itemId].selectedIcon)
    }
    
    /**
     * Each call builds a new fragment and replaces whatever is in content_frame under one fixed
     * tag; commit schedules the transaction rather than running it at once.
     */
    override fun showScreen(id: Int) {
        val fragment = fragmentFor(id)
        
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.content_frame, fragment, "CURRENT_FRAGMENT_TAG")
            .commit()
    }
    
    /**
     * Besides choosing the fragment, this sets the toolbar title as a side effect. An unknown id
     * falls back to ActivityItemsFragment and leaves the title unchanged.
     */
    private fun fragmentFor(selectedItemId: Int): Fragment =
        when (selectedItemId) {
            ViewIds.navigation_profile -> {
                findViewById<TextView>(ViewIds.toolbar_title).text = getString(StringIds.title_profile)
                ProfileFragment()
            }
            ViewIds.navigation_passcode -> {
                findViewById<TextView>(ViewIds.toolbar_title).text = getString(StringIds.title_passcode)
                PasscodeFragment()
            }
            ViewIds.navigation_settings -> {
                findViewById<TextView>(ViewIds.toolbar_title).text = getString(StringIds.title_settings)
                SettingsFragment()
            }
            ViewIds.navigation_activity -> {
                findViewById<TextView>(ViewIds.toolbar_title).text = getString(StringIds.title_activity)
                ActivityItemsFragment()
            }
            else -> ActivityItemsFragment()
        }
    
    
    /**
     * Moves the task to the background and then runs the default back handling directly, skipping
     * the override below that hands back presses to the presenter.
     */
    override fun close() {
        moveTaskToBack(true)
        super.onBackPressed()
    }
    
    override fun showMainContent() {
        CheckmarkToast(this, StringIds.checkmark_message).startPowerSaveCheck()
    }
    
    /**
     * Copies any extras from the launching intent into the onboarding intent, then finishes so
     * this screen is not left on the back stack.
     */
    override fun showSdkNotInitialized() {
        val onboarding = Intent(this, OnboardingActivity::class.java)
        intent?.extras?.let { onboarding.putExtras(it) }
        
        startActivity(onboarding)
        finish()
    }
    
    override fun onChangePinRequested() {
        presenter.startPinChange()
    }
    
    /**
     * Each of the settings requests below opens a page for a fixed ConsentResource through
     * SettingsActivity or WebviewActivity.
     */
    override fun onPinRemoveRequested() {
        startActivity(SettingsActivity.createIntent(this, ConsentResource.TERMS_OF_SERVICE))
    }
    
    /**
     * The dialog tag set here is matched in onPositiveClicked, which starts the PIN reset when the
     * user confirms.
     */
    override fun onForgotPinRequested() {
        val title = getString(StringIds.forgot_pin_title)
        val message = getString(StringIds.forgot_pin_message)
        val positiveText = getString(StringIds.cs_dialog_button_confirm)
        val negativeText = getString(StringIds.cs_dialog_button_cancel)
        ConfirmationDialogFragment.showDialogWithPositiveButton(
            supportFragmentManager,
            "FORGOT_PIN_TAG",
            title,
            message,
            positiveText,
            negativeText,
            true
        )
    }
    
    override fun onRelinkRequested() {
        startActivity(SettingsActivity.createIntent(this, ConsentResource.PRIVACY_POLICY))
    }
    
    override fun onSignOutRequested() {
        startActivity(WebviewActivity.createIntent(this, ConsentResource.OPEN_SOURCE_LICENSES))
    }
    
    override fun onSupportRequested() {
        startActivity(SettingsActivity.createIntent(this, ConsentResource.GDPR))
    }
    
    /**
     * Handled tags return true. Any other tag is passed to the superclass, which decides the
     * result.
     */
    override fun onPositiveClicked(dialogTag: String): Boolean {
        when (dialogTag) {
            "FORGOT_PIN_TAG" -> presenter.startPinReset()
            "SDK_CRYPTO_WIPE_ALERT_TAG" -> signOut()
            else -> return super.onPositiveClicked(dialogTag)
        }
        
        return true
    }
    
    /**
     * Every dismissal is reported as handled, whatever its tag.
     */
    override fun onDismissed(dialogTag: String) = true
    
    /**
     * onReinitRequired reuses this, so both paths show the same crypto-wipe alert; confirming it
     * reaches signOut through onPositiveClicked.
     */
    override fun retry() {
        ConfirmationDialogFragment.showCryptoWipeAlert(supportFragmentManager, applicationContext)
    }
    
    override fun isPinBound() = presenter.isPinAuthenticatorBound()
    
    override fun onReinitRequired() {
        retry()
    }
    
    /**
     * Back presses go to the presenter instead of the default handling; leaving the screen happens
     * through close().
     */
    override fun onBackPressed() {
        presenter.goBack()
    }
    
    /**
     * Results are moved to the main thread because the consumer changes menu item visibility.
     * Errors go to the shared ErrorLogger, and the disposable is kept for onDestroy.
     */
    private fun observeAuthenticators(menu: Menu) {
        authenticatorsDisposable =
            CallsignRxSdk.getInstance().getBoundAuthenticators(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PasscodeMenuConsumer(menu), ErrorLogger.instance)
    }
    
    /**
     * Holds the unselected and selected icon for one navigation item. Lookup reads a static
     * SparseArray that the companion init fills once with the four navigation ids.
     */
    private class MenuIcon(val unselectedIcon: Int, val selectedIcon: Int) {
        class Lookup {
            operator fun get(menuId: Int): MenuIcon {
                return icons[menuId]
            }
        }
        
        companion object {
            val lookup = Lookup()
            private val icons = SparseArray<MenuIcon>()
            
            init {
                icons.append(ViewIds.navigation_profile, MenuIcon(Defaults.ic_profile, Defaults.ic_profile_selected))
                icons.append(ViewIds.navigation_settings, MenuIcon(Defaults.ic_settings, Defaults.ic_settings_selected))
                icons.append(ViewIds.navigation_activity, MenuIcon(Defaults.ic_activity, Defaults.ic_activity_selected))
                icons.append(ViewIds.navigation_passcode, MenuIcon(Defaults.ic_passcode, Defaults.ic_passcode_selected))
            }
        }
    }
}
