/*
 * Shows a fixed list of third-party projects with their licenses on a paged list screen. loadPage
 * supplies the whole list as a single page, and createAdapter pairs it with LicenseViewHolder.
 * Each bound row opens the project page or the license page in a custom tab when its name or its
 * license is tapped.
 */
package com.norbevex.github.ui

import android.view.View
import com.norbevex.commonadapter.holder.ItemBinder
import com.norbevex.commonadapter.library.LayoutId
import com.norbevex.commonadapter.library.adapter.WrapperAdapter
import com.norbevex.commonadapter.library.holder.CommonHolder
import com.norbevex.github.R
import com.norbevex.github.openInCustomTab
import com.norbevex.github.ui.base.BaseListFragment
import io.reactivex.Observable
import kotlinx.android.synthetic.main.item_license.view.*

class LicenseFragment : BaseListFragment<LicenseFragment.Project>() {

    // One row holds the project name and home page, the license label shown to the user, and the
    // page that label opens.
    data class Project(val name: String, val url: String, val license: String, val licenseUrl: String)

    // These labels and license pages are shared by many entries below, so each entry repeats only
    // what differs.
    private val apacheLicense = "Apache License 2.0"
    private val bsdLicense = "BSD-licensed"
    private val mitLicense = "MIT-licensed"
    private val apacheLicenseUrl = "https://www.apache.org/licenses/LICENSE-2.0"
    private val mitLicenseUrl = "https://opensource.org/licenses/MIT"

    // Page numbering starts at 1 here. Page 1 yields every entry in one list whatever limit is,
    // and any other page yields an empty list, so a second load adds nothing.
    override fun loadPage(page: Int, limit: Int): Observable<List<Project>> {
        return if (page == 1) Observable.just(listOf(
                Project("github-trending-api", "https://github.com/huchenme/github-trending-api/", mitLicense, mitLicenseUrl),
                Project("retrofit", "https://github.com/square/retrofit", apacheLicense, apacheLicenseUrl),
                Project("gson", "https://github.com/google/gson", apacheLicense, apacheLicenseUrl),
                Project("CommonAdapter", "https://github.com/norbevex/CommonAdapter", apacheLicense, apacheLicenseUrl),
                Project("RxJava2", "https://github.com/ReactiveX/RxJava", apacheLicense, apacheLicenseUrl),
                Project("RxAndroid", "https://github.com/ReactiveX/RxAndroid", apacheLicense, apacheLicenseUrl),
                Project("Stetho", "http://facebook.github.io/stetho/", bsdLicense,
                        "https://github.com/facebook/stetho/blob/master/LICENSE"),
                Project("Fresco", "https://facebook.github.io/fresco/", mitLicense, mitLicenseUrl),
                Project("Glide", "https://github.com/bumptech/glide", "LICENSE",
                        "https://github.com/bumptech/glide/blob/master/LICENSE"),
                Project("RetroPreference", "https://github.com/norbevex/RetroPreference", apacheLicense, apacheLicenseUrl),
                Project("FlycoTabLayout", "https://github.com/H07000223/FlycoTabLayout", mitLicense, mitLicenseUrl),
                Project("Spanny", "https://github.com/binaryfork/Spanny", apacheLicense, apacheLicenseUrl),
                Project("SafetyParams", "https://github.com/norbevex/SafetyParams", mitLicense, mitLicenseUrl),
                Project("Anko", "https://github.com/Kotlin/anko", apacheLicense, apacheLicenseUrl),
                Project("OkHttp", "https://github.com/square/okhttp", apacheLicense, apacheLicenseUrl)
        )) else Observable.just(listOf())
    }

    // The adapter creates a LicenseViewHolder for each row, and the row layout comes from that
    // holder's LayoutId annotation.
    override fun createAdapter(): WrapperAdapter<Project, out CommonHolder<Project>> =
            WrapperAdapter(requireContext(), LicenseViewHolder::class.java)

    @LayoutId(R.layout.item_license)
    class LicenseViewHolder: ItemBinder<Project>() {
        // This runs on every bind, so the listeners are set again each time and always capture the
        // current row's data, even when a recycled view showed another project before.
        override fun View.bind(data: Project) {
            tv_project_name.text = data.name
            tv_project_name.setOnClickListener {
                context.openInCustomTab(data.url)
            }
            tv_license_name.text = data.license
            tv_license_name.setOnClickListener {
                context.openInCustomTab(data.licenseUrl)
            }
        }
    }
}
