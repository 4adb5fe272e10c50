/*
 * Shows a web page in an in-app WebView whose only input is a URL carried in the launch intent.
 * The params property rebuilds that input by reflection from the intent extras. onCreate
 * configures the WebView and wires the loading indicator and toolbar title to page events, and
 * only then reads params to load the page. Web links stay inside the view, while other schemes and
 * the menu's open-in-browser item are handed to other apps through ACTION_VIEW intents.
 */
package com.norbevex.github.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.norbevex.github.R
import com.norbevex.github.getStringRes
import com.norbevex.github.ui.base.BaseActivity
import com.norbevex.github.ui.base.Keep
import com.norbevex.safetyparams.library.DataBeanNotLegalException
import com.norbevex.safetyparams.library.SafetyActivityParams
import kotlinx.android.synthetic.main.activity_web.*
import java.io.Serializable
import java.lang.reflect.ParameterizedType
import java.util.ArrayList
import java.util.HashMap
import kotlin.reflect.KParameter
import kotlin.reflect.jvm.javaType

@Keep
class WebViewActivity : BaseActivity() {

    /**
     * The url is read back by params from the extras key named after this constructor parameter,
     * url.
     */
    class Params(val url: String) : SafetyActivityParams(WebViewActivity::class.java)

    // Rebuilds Params from the intent extras through its first constructor, matching extras by parameter name
    val params: Params by lazy {
        /**
         * Missing extras, a class with no constructor, or a constructor without parameters all
         * throw, so a bad launch fails on the first access to params.
         */
        intent?.extras?.let { extras ->
            val arguments = HashMap<KParameter, Any?>()
            val constructor = Params::class.constructors.firstOrNull()
                    ?: throw DataBeanNotLegalException("\u6570\u636e\u7c7b\u5e94\u8be5\u6709\u4e00\u4e2a\u4e3b\u6784\u9020\u5668")
            if (constructor.parameters.isEmpty()) {
                throw DataBeanNotLegalException("\u6570\u636e\u7c7b\u5e94\u8be5\u81f3\u5c11\u6709\u4e00\u4e2a\u6784\u9020\u5668\u53c2\u6570")
            }
            // Each parameter is looked up by its own name and chosen by its Java type. For Params,
            // the single url parameter has type String, so it is read with getString("url"), and
            // an absent key gives null.
            for (parameter in constructor.parameters) {
                val name = parameter.name
                arguments[parameter] = when (val type = parameter.type.javaType) {
                    is Class<*> -> {
                        when {
                            String::class.java.isAssignableFrom(type) -> extras.getString(name)
                            Parcelable::class.java.isAssignableFrom(type) -> extras.getParcelable<Parcelable>(name)
                            arrayOf(
                                    Int::class.javaObjectType.isAssignableFrom(type),
                                    Boolean::class.javaObjectType.isAssignableFrom(type),
                                    Double::class.javaObjectType.isAssignableFrom(type),
                                    Long::class.javaObjectType.isAssignableFrom(type),
                                    Short::class.javaObjectType.isAssignableFrom(type),
                                    Float::class.javaObjectType.isAssignableFrom(type),
                                    Byte::class.javaObjectType.isAssignableFrom(type),
                                    Serializable::class.java.isAssignableFrom(type)
                            ).any() -> extras.getSerializable(name)
                            else -> null
                        }
                    }
                    is ParameterizedType -> {
                        // Generic parameter types are matched on their raw class only, so the type
                        // arguments play no part in choosing the Bundle getter.
                        val rawType = type.rawType as Class<*>
                        when {
                            Serializable::class.java.isAssignableFrom(rawType) -> extras.getSerializable(name)
                            Parcelable::class.java.isAssignableFrom(rawType) -> extras.getParcelable<Parcelable>(name)
                            Array<Boolean>::class.java.isAssignableFrom(rawType) -> extras.getBooleanArray(name)
                            Array<Byte>::class.java.isAssignableFrom(rawType) -> extras.getByteArray(name)
                            Array<Char>::class.java.isAssignableFrom(rawType) -> extras.getCharArray(name)
                            Array<Double>::class.java.isAssignableFrom(rawType) -> extras.getDoubleArray(name)
                            Array<Float>::class.java.isAssignableFrom(rawType) -> extras.getFloatArray(name)
                            Array<Int>::class.java.isAssignableFrom(rawType) -> extras.getIntArray(name)
                            Array<Long>::class.java.isAssignableFrom(rawType) -> extras.getLongArray(name)
                            Array<Short>::class.java.isAssignableFrom(rawType) -> extras.getShortArray(name)
                            Array<String>::class.java.isAssignableFrom(rawType) -> extras.getStringArray(name)
                            Array<CharSequence>::class.java.isAssignableFrom(rawType) -> extras.getCharSequenceArray(name)
                            Array<Parcelable>::class.java.isAssignableFrom(rawType) -> extras.getParcelableArray(name)
                            ArrayList::class.java.isAssignableFrom(rawType) -> extras.getIntegerArrayList(name)
                            ArrayList::class.java.isAssignableFrom(rawType) -> extras.getParcelableArrayList<Parcelable>(name)
                            ArrayList::class.java.isAssignableFrom(rawType) -> extras.getStringArrayList(name)
                            ArrayList::class.java.isAssignableFrom(rawType) -> extras.getCharSequenceArrayList(name)
                            else -> null
                        }
                    }
                    else -> null
                }
            }
            // callBy takes the collected map keyed by parameter, so the order in which arguments
            // were gathered does not matter.
            constructor.callBy(arguments)
        } ?: throw RuntimeException("No arguments passed.")
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        // JavaScript and DOM storage are enabled so that script-driven pages work. Overview mode
        // opens wide pages zoomed out to fit, and users can zoom with the built-in controls.
        webView.settings.apply {
            builtInZoomControls = true
            javaScriptEnabled = true
            loadsImagesAutomatically = true
            domStorageEnabled = true
            allowFileAccess = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            setGeolocationEnabled(true)
        }

        // This placeholder stays until onReceivedTitle below replaces it with the page's own
        // title.
        toolbar_title.text = getStringRes(R.string.loading)


        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                toolbar_title.text = title
            }
        }

        webView.webViewClient = object : WebViewClient() {
            // Returns false for http and https so the WebView loads those itself. Any other scheme
            // goes to an ACTION_VIEW intent, returning true when an activity starts and false when
            // startActivity throws, which leaves the URL to the WebView.
            private fun handleUri(uri: Uri?): Boolean {
                when (uri?.scheme) {
                    "http", "https" -> {
                        return false
                    }
                }

                val uriString = uri?.toString() ?: ""

                val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                return try {
                    startActivity(intent)
                    true
                } catch (e: Exception) {
                    false
                }
            }

            // onPageStarted shows the loading layout and onPageFinished hides it, so the layout
            // covers each navigation inside the view.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                layout_loading.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                layout_loading.visibility = View.VISIBLE
            }

            // Two overloads are kept because newer platform versions call the WebResourceRequest
            // form and older ones call the String form; both route through handleUri.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return handleUri(request?.url)
            }

            @Suppress("OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return handleUri(Uri.parse(url))
            }
        }
        // params is first read here, after both clients are set, so the first navigation already
        // goes through them.
        webView.loadUrl(params.url)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Item id 1024 is matched again in onOptionsItemSelected.
        menu?.add(0, 1024, 0, R.string.open_with_browser)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Up navigation steps back in the page history while there is history; with none, it
            // falls through to the superclass handling.
            android.R.id.home -> {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return true
                }
            }
            1024 -> {
                // This uses the page currently shown, not params.url, so the browser opens where
                // the user has navigated. If no handler is found, a toast is shown instead of a
                // crash.
                val url = webView.url
                val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(this@WebViewActivity, R.string.open_with_browser_error, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // This is also reached after the open-in-browser item, so that item's result is whatever
        // the superclass returns.
        return super.onOptionsItemSelected(item)
    }
}
