/*
 * Shows a one-time MaterialIntroView spotlight on a target view and reports the outcome as a
 * Kovenant promise. When tutorials are enabled and this usageId has not been displayed, the intro
 * is built on the main looper, and the promise resolves true once its listener fires. Otherwise
 * the returned promise has already succeeded with false.
 */
package mom.social.socialmom.Utilities

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.app.ComponentActivity
import co.mobiwise.materialintro.prefs.PreferencesManager
import co.mobiwise.materialintro.shape.ShapeType
import co.mobiwise.materialintro.view.MaterialIntroView
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.deferred

@SuppressLint("CheckResult")
fun getTutorialPromise(context: ComponentActivity, targetView: View, text: Int, shapeType: ShapeType, usageId: String, init: (MaterialIntroView.Builder.() -> Unit)? = null, onClickListener: (() -> Unit)? = null) : Promise<Boolean, Exception> {
    val isTutorialEnabled = PermanentStore.Tutorial.isTutorialEnabled(context)
    val pref = PreferencesManager(context)
    return if (!pref.isDisplayed(usageId) && isTutorialEnabled) {

        val deferred = deferred<Boolean, Exception>()
        // Makes sure onClickListener and the resolve run at most once, even if the listener fires
        // more than once.
        var isClicked = false

        Handler(Looper.getMainLooper()).post {
            MaterialIntroView.Builder(context)
                .enableIcon(true)
                .enableDotAnimation(false)
                .enableFadeAnimation(true)
                .dismissOnTouch(true)
                .performClick(false)
                .setInfoText(context.getString(text))
                .setShape(shapeType)
                .setTarget(targetView)
                .setUsageId(usageId)
                .apply {
                    // The caller's builder settings run after the defaults above, so they can
                    // override them.
                    init?.invoke(this)
                }
                .setListener {
                    if (!isClicked) {
                        isClicked = true
                        onClickListener?.invoke()
                        deferred.resolve(true)
                    }
                }
                .show()
        }

        // Returned at once; it stays pending until the intro's listener fires.
        deferred.promise
    } else {
        Promise.ofSuccess(false)
    }
}
