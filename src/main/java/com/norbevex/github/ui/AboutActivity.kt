/*
 * Shows fixed version and build details on an about screen and, when the licenses label is tapped,
 * opens a LicenseFragment under the title "Licenses".
 */
package com.norbevex.github.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import com.norbevex.github.R
import com.norbevex.github.ui.base.BaseActivity
import com.norbevex.github.ui.base.Keep

@Keep
class AboutActivity : BaseActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // The labels take literal strings, which is why the lint check on hard-coded text is
        // suppressed for this method.
        findViewById<TextView>(R.id.tv_version).text = "0.2.4(18)"
        findViewById<TextView>(R.id.tv_build_time).text = "2018-12-27 10:30:05"
        findViewById<TextView>(R.id.tv_build_env).text = "Jenkins"
        findViewById<TextView>(R.id.tv_licenses).setOnClickListener {
            LicenseFragment().launchFragment(this, "Licenses")
        }
    }
}
