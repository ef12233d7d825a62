/*
 * Fragment versions of Anko's alert and indeterminate progress dialog builders, which forward to
 * the fragment's context and return null without showing anything when it is detached; JvmName
 * fixes the class name that Java callers see.
 */
@file:JvmName("BaseFragmentKt")

package mom.social.socialmom.core.platform

import android.app.ProgressDialog
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

fun Fragment.alert(message: String,
                   title: String? = null,
                   init: (AlertBuilder<DialogInterface>.() -> Unit)? = null) = context?.alert(message, title, init)

fun Fragment.indeterminateProgressDialog(
        message: String? = null,
        title: String? = null,
        init: (ProgressDialog.() -> Unit)? = null) = context?.indeterminateProgressDialog(message, title, init)
