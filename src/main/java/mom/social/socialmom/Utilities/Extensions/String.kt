/*
 * Small string helpers: blank-to-null normalizing, and appending text whose span covers exactly
 * that text.
 */
package mom.social.socialmom.Utilities.Extensions

import android.text.Spannable
import android.text.SpannableStringBuilder

fun String?.nonBlankOrNull(): String? {
    return if (this.isNullOrBlank()) null else this
}

fun SpannableStringBuilder.app(text: CharSequence, span: Any) {
    // The start is read before appending, so the span covers only the new text.
    val start = this.length
    this.append(text)
    this.setSpan(span, start, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}
