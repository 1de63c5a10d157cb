/*
 * Creates a page showing a title over a web view: format stores both strings as fragment arguments
 * under TITLE and URL, which TextPairFragment reads back, the title in initViews and the URL in
 * initData.
 */
package app.support

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.ui.BaseFragment
import com.teldavex.vanclientv1.R
import kotlinx.android.synthetic.main.fragment_news_feed.*

/**
 * A page with a title over a web page (terms, surcharges).
 */
object TextPairFormatter {
    fun format(title: String, url: String): Fragment = TextPairFragment().apply {
        arguments = Bundle().apply {
            putString(TextPairFragment.TITLE, title)
            putString(TextPairFragment.URL, url)
        }
    }
}

class TextPairFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_news_feed

    override fun initViews() {
        lblTitle.text = requireArguments().getString(TITLE)
    }

    override fun initData() {
        // A missing URL argument loads an empty string instead of null.
        webview.loadUrl(requireArguments().getString(URL).orEmpty())
    }

    companion object {
        const val TITLE = "title"
        const val URL = "url"
    }
}
