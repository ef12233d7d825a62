/*
 * Holds an optional time, optional description and optional list of times.
 */
package mom.social.socialmom.Model.Common

import org.joda.time.DateTime

class LabelledDate(val time: DateTime?, val description: String?, val dates: List<DateTime>?) {

}
