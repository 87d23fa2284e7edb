/*
 * Reports WebView page loading to the hosting context through ActivityCallback: the client built
 * in init turns a page start into showLoading(true), and a page finish or load error into
 * showLoading(false). onAttach keeps the host as the callback only when it implements the
 * interface. Events reach the host only after a subclass sets webViewClient on its WebView.
 */
package com.lannono.whitelabel.util

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Base class describing common functionality for WebView loaded fragments
 */
open class WebViewFragment : Fragment() {

    interface ActivityCallback {
        fun showLoading(loading: Boolean)
    }

    /**
     * Assigned only when the host context implements ActivityCallback; otherwise page events and
     * onStop leave the loading indicator untouched.
     */
    private var activityCallback: ActivityCallback? = null

    /**
     * Created in init, before onAttach runs, so the client reads the callback when each event
     * fires rather than capturing it at construction.
     */
    protected val webViewClient: WebViewClient

    companion object {
        private fun getActivityCallback(fragment: WebViewFragment): ActivityCallback? {
            return fragment.activityCallback
        }
    }

    init {
        this.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                getActivityCallback(this@WebViewFragment)?.showLoading(false)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                getActivityCallback(this@WebViewFragment)?.showLoading(true)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                getActivityCallback(this@WebViewFragment)?.showLoading(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivityCallback) {
            this.activityCallback = context
        }
    }

    override fun onStop() {
        // Hides the indicator on stop, so a page still loading when the fragment stops leaves
        // nothing showing.
        activityCallback?.showLoading(false)
        super.onStop()
    }

}
