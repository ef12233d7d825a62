/*
 * Callback run when the user accepts an event's requirements, before dismissal.
 */
package mom.social.socialmom.feature.Dialogs

interface EventRequirementsDelegate {
  fun onAcceptClick()
}
