/*
 * Records a content id, a start time in ms, and whether it was interacted with.
 */
package mom.social.socialmom.View.ArrayAdapters

class ContentView(var contentId: String,
                  var start_time_ms: Double,
                  var hasInteracted: Boolean = false)
