/*
 * Shows one ConsentResource page in a WebView. createIntent stores the resource in the extras, and
 * onCreate reads it back, puts its title in the toolbar and loads the URL string resource it
 * names. Screen capture is blocked before the layout is set. The custom client keeps link
 * navigation inside the view, except mailto links, which go to an e-mail app chooser.
 */
package com.lannono.whitelabel.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.lannono.util.ScreenCapture
import com.lannono.whitelabel.Defaults
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.StringIds
import com.lannono.whitelabel.ViewIds
import com.lannono.whitelabel.util.ConsentResource

class WebviewActivity : AppCompatActivity() {
    
    private lateinit var screenCapture: ScreenCapture
    
    private lateinit var mConsentResource: ConsentResource
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        screenCapture = ScreenCapture(window)
        screenCapture.blockScreenCapture()
        
        setContentView(LayoutIds.activity_webview)
        
        setSupportActionBar(findViewById(ViewIds.toolbar))
        
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(Defaults.ic_back)
        }
        
        // The toolbar's up arrow behaves like the back button.
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        
        // Throws if the extra is missing or of another type, so this activity must be started
        // through createIntent.
        mConsentResource = intent.getSerializableExtra("ARG_WEBVIEW_RESOURCES") as ConsentResource
        
        // Installed before the first load so that links followed from the initial page also go
        // through the client.
        setupWebViewClient()
        
        findViewById<TextView>(ViewIds.toolbar_title).text = getString(mConsentResource.title())
        findViewById<WebView>(ViewIds.webview).loadUrl(resources.getString(mConsentResource.address()))
    }
    
    private fun setupWebViewClient() {
        val webView = findViewById<WebView>(ViewIds.webview)
        webView.webViewClient = object : android.webkit.WebViewClient() {
            override fun shouldOverrideUrlLoading(view: android.webkit.WebView, urlNewString: String): Boolean {
                // mailto links open an e-mail app chooser
                if (urlNewString.startsWith("mailto:")) {
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(urlNewString))
                    startActivity(Intent.createChooser(intent, resources.getString(StringIds.email_chooser_title)))
                } else {
                    // Any other link is loaded inside the web view
                    view.loadUrl(urlNewString)
                }
                // Returning true tells the WebView the URL was handled here, so it does not
                // navigate by itself; the explicit loadUrl above does that.
                return true
            }
        }
    }
    
    companion object {
        fun createIntent(context: Context, webviewResources: ConsentResource): Intent {
            val intent = Intent(context, WebviewActivity::class.java)
            val extras = Bundle()
            extras.putSerializable("ARG_WEBVIEW_RESOURCES", webviewResources)
            intent.putExtras(extras)
            // With SINGLE_TOP, launching while this activity is already on top reuses that
            // instance instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }
    }
}
