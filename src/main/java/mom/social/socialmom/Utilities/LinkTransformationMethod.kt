package mom.social.socialmom.Utilities

import android.graphics.Rect
import android.text.Spannable
import android.text.Spanned
import android.text.method.TransformationMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

/**
 * Linkifies web URLs and replaces each URLSpan with a CustomTabsURLSpan over the same range.
 */
class LinkTransformationMethod : TransformationMethod {
    /**
     * Returns the string, or a modified version of the string, that should actually
     * be displayed in the TextView.
     */
    override fun getTransformation(source: CharSequence, view: View): CharSequence? {
        if (view is TextView) {
            val textView = view
            // addLinks rewrites the TextView's own text rather than source, so the result is read
            // back from textView.text.
            Linkify.addLinks(textView, Linkify.WEB_URLS)
            // Without spannable text there are no spans to swap, and source is returned unchanged.
            if (textView.text == null || textView.text !is Spannable) {
                return source
            }

            val sp = textView.text as Spannable
            val urlSpans = sp.getSpans(0, textView.length(), URLSpan::class.java)
            for (i in urlSpans.indices.reversed()) {
                val span = urlSpans[i]
                val start = sp.getSpanStart(span)
                val end = sp.getSpanEnd(span)
                val uri = span.url
                sp.removeSpan(span)
                // Exclusive flags stop text typed at a link's edges from joining the link.
                sp.setSpan(CustomTabsURLSpan(uri), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return sp
        }
        return source
    }

    /**
     * This method will be called when the focus changes in the view with which
     * this TransformationMethod is associated, if it is a TextView.
     */
    override fun onFocusChanged(view: View, sourceText: CharSequence,
                                focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // do nothing
    }

}
