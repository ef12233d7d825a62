// Stand-in for MaterialIntroView (not served by the registry): only the members this app calls.
package co.mobiwise.materialintro.view

fun interface MaterialIntroListener {
    fun onUserClicked(materialIntroViewId: String)
}
