/*
 * Link span that opens its URL through SocialMomBrowser.launchBrowser with the clicked view's
 * context, and falls back to the standard URLSpan click when that context is null.
 */
package mom.social.socialmom.Utilities

import android.content.Context
import android.os.Parcel
import android.text.style.URLSpan
import android.view.View

class CustomTabsURLSpan : URLSpan
{
    constructor(url: String) : super(url)
    constructor(src: Parcel) : super(src)

    override fun onClick(widget: View)
    {
        val url = this.getURL()
        val context = widget.context
        if (context != null) {
            SocialMomBrowser.launchBrowser(context, url)
        }
        else {
            super.onClick(widget)
        }
    }
}
