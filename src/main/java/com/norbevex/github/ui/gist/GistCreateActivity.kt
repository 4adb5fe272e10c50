/*
 * Shows the gist creation screen by inflating its layout in `onCreate`. No other behaviour is
 * defined here.
 */
package com.norbevex.github.ui.gist

import android.os.Bundle
import com.norbevex.github.R
import com.norbevex.github.ui.base.BaseActivity
import com.norbevex.github.ui.base.Keep

@Keep
class GistCreateActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gist_create)
    }


}
