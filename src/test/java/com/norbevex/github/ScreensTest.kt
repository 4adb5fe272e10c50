/*
 * Checks screens that mostly show what they are given: the about page with its build details and
 * license list, the in-app web page, the gist form and the placeholder fragment. Where one screen
 * launches another, the started intent is passed back to Robolectric to build the next screen, so
 * the license list is checked the way a user reaches it.
 */
package com.norbevex.github

import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.norbevex.github.ui.AboutActivity
import com.norbevex.github.ui.FragmentContainerActivity
import com.norbevex.github.ui.PlaceHolderFragment
import com.norbevex.github.ui.WebViewActivity
import com.norbevex.github.ui.gist.GistCreateActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun aboutShowsTheBuildAndItsLicensesOpenTheirPages() {
        resetApp()
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        fun text(id: Int) = about.findViewById<TextView>(id).text.toString()
        // Each build field is compared as a whole string, so any change to its formatting fails
        // here.
        assertEquals(listOf("0.2.4(18)", "2018-12-27 10:30:05", "Jenkins"),
                listOf(text(R.id.tv_version), text(R.id.tv_build_time), text(R.id.tv_build_env)))
        about.findViewById<View>(R.id.tv_licenses).performClick()
        // The licenses link starts FragmentContainerActivity, and building it from that intent
        // shows the list under the Licenses title.
        val licenses = Robolectric.buildActivity(FragmentContainerActivity::class.java, nextStarted()).setup().get()
        assertEquals("Licenses", licenses.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // Row 1 is the second license entry; clicking its license name opens that license's URL.
        val row = licenses.findViewById<RecyclerView>(R.id.recyclerView).row(1)
        assertEquals(listOf("retrofit", "Apache License 2.0"), visibleTexts(row))
        row.findViewById<View>(R.id.tv_license_name).performClick()
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0", nextStarted()!!.dataString)
    }

    @Test
    fun webPageTakesItsTitleShowsLoadingAndOpensInABrowser() {
        val url = "https://github.com/norbe"
        val web = Robolectric.buildActivity(WebViewActivity::class.java,
                WebViewActivity.Params(url).intent(RuntimeEnvironment.getApplication())).setup().get()
        val title = web.findViewById<TextView>(R.id.toolbar_title)
        val webView = web.findViewById<WebView>(R.id.webView)
        val loading = web.findViewById<View>(R.id.layout_loading)
        // Before the page reports a title, the toolbar shows the loading text, and the URL has
        // already been loaded.
        assertEquals(getStringRes(R.string.loading), title.text.toString())
        assertEquals(url, shadowOf(webView).lastLoadedUrl)

        // The client callbacks are called directly: page start shows the loading layout, a
        // received title replaces the toolbar text, and page finish removes the loading layout
        // (GONE).
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null as Bitmap?)
        assertEquals(View.VISIBLE, loading.visibility)
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "norbe · GitHub")
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals("norbe · GitHub", title.text.toString())
        assertEquals(View.GONE, loading.visibility)

        // Clicking menu item 1024 must start an ACTION_VIEW intent carrying the same page URL.
        shadowOf(web).clickMenuItem(1024)
        val browser = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)
    }

    @Test
    fun gistFormAndPlaceHolderShowWhatTheyAreGiven() {
        resetApp()
        // The gist form shows all three fields; the placeholder shows the title it was created
        // with.
        val form = Robolectric.buildActivity(GistCreateActivity::class.java).setup().get()
        listOf(R.id.et_file_name, R.id.et_description, R.id.et_content)
                .forEach { assertEquals(View.VISIBLE, form.findViewById<EditText>(it).visibility) }
        val placeHolder = showInContainer(PlaceHolderFragment.Params("Notifications").newInstance())
        assertEquals("Notifications", placeHolder.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
