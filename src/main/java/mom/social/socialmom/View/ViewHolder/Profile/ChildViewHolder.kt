/*
 * Renders one child profile into a RecyclerView row, inflating a horizontal layout when
 * singleChild is set. The constructor flags fix behaviour for the holder's lifetime, while bind
 * fills the name, gender, age and picture for each child shown. bind also hands taps to the
 * optional ChildViewHolderListener, so it must run on every reuse to refresh the child the click
 * handlers capture.
 */
package mom.social.socialmom.View.ViewHolder.Profile

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.view_child.view.*

import mom.social.socialmom.Model.Profile.ChildProfile
import mom.social.socialmom.Model.Profile.Gender
import mom.social.socialmom.R
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.Extensions.inflate
import mom.social.socialmom.Utilities.Extensions.setNetworkImage

/**
 * allowDelete shows the close button, and together with isLoggedInUser it selects the add-photo
 * placeholder instead of the plain profile one.
 */
class ChildViewHolder(parent: ViewGroup,
                      private val allowDelete: Boolean,
                      private val isLoggedInUser: Boolean,
                      private val listener: ChildViewHolderListener?,
                      private val singleChild: Boolean = false) : RecyclerView.ViewHolder(parent.inflate(if (singleChild) R.layout.view_child_horizontal else R.layout.view_child)) {
    fun bind(child: ChildProfile,
             image: Bitmap?) {
        // A null name becomes a one-space string; any other name is trimmed.
        itemView.first_name.text = child.name?.trim() ?: ' '.toString()

        // In the list layout the name always shows; only the single-child layout hides it when the
        // name is null or empty.
        if (!singleChild || child.name != null && !child.name.isNullOrEmpty()) {
            itemView.first_name.visibility = View.VISIBLE
        } else {
            itemView.first_name.visibility = View.GONE
        }

        // Gender and its comma show only for a concrete gender; other, unknown or null hide both,
        // and extra_comma uses a safe call so a layout without it is skipped.
        if (child.gender != Gender.other && child.gender != Gender.unknown && child.gender != null) {
            itemView.extra_comma?.visibility = View.VISIBLE
            itemView.gender.visibility = View.VISIBLE
        } else {
            itemView.gender.visibility = View.GONE
            itemView.extra_comma?.visibility = View.GONE
        }

        // A null gender sets null text, clearing any value left from an earlier binding.
        itemView.gender.text = child.gender?.toChildGenderString()

        if (child.birthday != null) {
            itemView.birthday.text = ChildProfile.getAgeBirthdayString(child.birthday!!)
        } else {
            // Clearing the text keeps a reused row from showing the previous child's age.
            itemView.birthday.text = ""
        }

        // The tap passes the child_image view along with the child.
        itemView.setOnClickListener {
            listener?.addPicture(child, itemView.child_image)
        }

        itemView.close_button.setOnClickListener {
            listener?.removeChild(child)
        }

        // A URL wins over the bitmap; with neither, the image view keeps whatever it already held.
        if (child.profilePictureURL != null) {
            itemView.child_image.setNetworkImage(child.profilePictureURL)
        } else if (image != null) {
            itemView.child_image.setImageBitmap(image)
        }

        itemView.close_button.visibility = if (allowDelete) {
            View.VISIBLE
        } else {
            View.GONE
        }


        // post defers until layout so the width is measured; half the width makes the container
        // round, e.g. 120 px wide gives radius 60.
        itemView.child_info_container.post {
            val width = itemView.child_info_container.width
            itemView.child_info_container.radius = width / 2.0f
        }

        itemView.container.backgroundTintList = (if (allowDelete) {
            ColorStateList.valueOf(itemView.context.resources.getSafeColor(R.color.colorAccent, itemView.context.theme))
        } else {
            ColorStateList.valueOf(itemView.context.resources.getSafeColor(R.color.colorAccent, itemView.context.theme))
        })


        val storkRoosterId = R.drawable.ic_stork
        // For both viewers a birthday still in the future shows ic_stork; a past or missing
        // birthday shows add_photo here or the default profile drawable otherwise.
        if (isLoggedInUser && allowDelete) {
            itemView.child_image_default.setImageDrawable(itemView.context.getDrawable(
                    if (child.birthday == null || child.birthday!!.isBeforeNow) {
                        R.drawable.add_photo
                    } else {
                        storkRoosterId
                    }))
        } else {
            // Only this branch tints the placeholder with contentTextDark.
            itemView.child_image_default.setImageTintList(ColorStateList.valueOf(itemView.context.resources.getSafeColor(R.color.contentTextDark, itemView.context.theme)))
            itemView.child_image_default.setImageDrawable(itemView.context.getDrawable(
                    if (child.birthday == null || child.birthday!!.isBeforeNow) {
                        R.drawable.content_profile_default
                    } else {
                        storkRoosterId
                    }))
        }
    }
}
