/*
 * Shows a list of Attachment items in a RecyclerView, with one view_carousel_image layout per
 * item. Each holder's bind fills a foreground image and a blurred background copy of it. Pictures
 * load from url, with "_m" appended unless useRawUrl is set. Videos with a thumbnail load that
 * thumbnail. Any other attachment gets a frame read from url on its own background thread. Glide
 * listeners start the blur only once the foreground drawable is ready. Taps, long taps and the
 * remove button go to the CoverClickedHandler along with the attachment and its index.
 */
package mom.social.socialmom.Utilities

import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import jp.wasabeef.glide.transformations.BlurTransformation

import mom.social.socialmom.Model.Content.Attachment
import mom.social.socialmom.Model.Content.AttachmentTypes
import mom.social.socialmom.R

import org.jetbrains.anko.runOnUiThread

class ImageGalleryAdapter(val clickHandler: CoverClickedHandler, var items: List<Attachment>, val useRawUrl: Boolean) : RecyclerView.Adapter<ImageGalleryAdapter.CoverViewHolder>() {

    /**
     * Replaces items and redraws everything only when some attachment in one list is missing from
     * the other, checked with equals in both directions. Order and repeat counts are ignored:
     * going from [A, B] to [B, A], or from [A, B] to [A, B, B], keeps the old list and makes no
     * notify call.
     */
    fun updateIfNeeded(newItems: List<Attachment>) {
        newItems.forEach {
            if (!items.contains(it)) {
                items = newItems
                notifyDataSetChanged()
                return
            }
        }

        items.forEach {
            if (!newItems.contains(it)) {
                items = newItems
                notifyDataSetChanged()
                return
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        Log.v("Dev_Log", "onCreateViewHolder: " + viewType)

        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_carousel_image, parent, false)

        return CoverViewHolder(clickHandler, view, useRawUrl)
    }


    override fun getItemCount(): Int {
        return if (items.size > 1) {
            items.size
        } else {
            items.size
        }
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        Log.v("Dev_Log", "onBindViewHolder: " + position)
        // Wraps the position into the list's range. Since getItemCount equals items.size, i equals
        // position here, and an empty list gets no bind calls because its count is zero.
        val i = position % items.size

        val attachment = items.getOrNull(i) ?: return
        holder.bind(attachment, i)
    }

    class CoverViewHolder(val clickHandler: CoverClickedHandler, view: View, val useRawUrl: Boolean) : RecyclerView.ViewHolder(view) {

        /**
         * Attachment from the latest bind. The background frame extraction checks against it so
         * that a recycled holder does not show a frame for an attachment it no longer holds.
         */
        private var boundAttachment: Attachment? = null

        fun bind(attachment: Attachment, index: Int) {
            boundAttachment = attachment
            // Holders are reused, so the processing label an earlier bind may have shown is hidden
            // first.
            itemView.findViewById<TextView>(R.id.processingView)?.let {
                it.visibility = View.GONE
            }
            val url = attachment.url
            if (url != null) {
                val rawUrl: String
                // Without useRawUrl the load uses url with "_m" appended.
                if (useRawUrl) {
                    rawUrl = url
                } else {
                    rawUrl = url + "_m"
                }

                // The remove button is hidden whenever url is set, yet its click listener is still
                // attached further down.
                itemView.findViewById<View>(R.id.removeImageButton).visibility = View.GONE

                if (attachment.type == AttachmentTypes.picture) {
                    itemView.findViewById<ImageView>(R.id.play_button)?.let {
                        it.visibility = View.GONE
                    }

                    // Loads the foreground; the listener reuses the loaded drawable for the
                    // blurred background.
                    Glide.with(itemView.context)
                            .load(rawUrl)
                            .fitCenter()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .addListener(object : RequestListener<Drawable> {
                                // Returning true consumes the failure, so Glide does not pass it
                                // on to the target and the views keep whatever they showed.
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    return true
                                }

                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

                                    itemView.findViewById<ImageView>(R.id.background_image_view)?.apply {
                                        // post queues the second Glide request on the view's
                                        // message queue instead of starting it inside this
                                        // callback.
                                        post {
                                            Glide.with(itemView.context)
                                                    .load(resource)
                                                    .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 5)))
                                                    .transition(DrawableTransitionOptions.withCrossFade())
                                                    .into(itemView.findViewById<ImageView>(R.id.background_image_view))
                                        }
                                    }
                                    // Returning false lets Glide still deliver the drawable to
                                    // foreground_image.
                                    return false
                                }

                            })
                            .into(itemView.findViewById<ImageView>(R.id.foreground_image))
                } else if (attachment.type == AttachmentTypes.video && attachment.thumbnailUrl != null) {

                    Glide.with(itemView.context)
                            .load(attachment.thumbnailUrl)
                            .fitCenter()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .addListener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    // Shows the processing label on the main thread, whatever
                                    // thread the Glide callback runs on.
                                    itemView.context.runOnUiThread {
                                        itemView.findViewById<TextView>(R.id.processingView)?.let {
                                            it.visibility = View.VISIBLE
                                        }
                                    }
                                    return true
                                }

                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

                                    itemView.findViewById<ImageView>(R.id.background_image_view)?.apply {
                                        post {
                                            Glide.with(itemView.context)
                                                    .load(resource)
                                                    .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 5)))
                                                    .transition(DrawableTransitionOptions.withCrossFade())
                                                    .into(itemView.findViewById<ImageView>(R.id.background_image_view))
                                        }
                                    }
                                    return false
                                }

                            })
                            .into(itemView.findViewById<ImageView>(R.id.foreground_image))

                    // Video covers show the play button over the thumbnail.
                    itemView.findViewById<ImageView>(R.id.play_button)?.let {
                        it.visibility = View.VISIBLE
                    }
                } else {

                    itemView.findViewById<ImageView>(R.id.play_button)?.let {
                        it.visibility = View.VISIBLE
                    }

                    // Videos without a thumbnail and any other type land here. Each bind starts
                    // its own HandlerThread to read a frame from url. The finally block releases
                    // the retriever and quits that thread whether extraction succeeds or throws.
                    val background = HandlerThread("background")
                    background.start()
                    Handler(background.looper).post {
                        val mmr = MediaMetadataRetriever()
                        try {
                            mmr.setDataSource(itemView.context, Uri.parse(url))

                            // The time argument is in microseconds, so this asks for the frame
                            // closest to 1 ms into the video.
                            val image = mmr.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST)

                            itemView.post {
                                // Skips the update if the holder was rebound to another attachment
                                // while the frame was being read.
                                if (boundAttachment != attachment) return@post
                                Glide.with(itemView.context)
                                        .load(image)
                                        .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 5)))
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(itemView.findViewById<ImageView>(R.id.background_image_view))

                                itemView.findViewById<ImageView>(R.id.foreground_image).setImageBitmap(image)
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            mmr.release()
                            background.quit()
                        }
                    }
                }
            } else {
                // With no url, both image views are cleared so a recycled holder does not keep the
                // previous attachment's pictures.
                Glide.with(itemView.context).clear(itemView.findViewById<ImageView>(R.id.foreground_image))
                Glide.with(itemView.context).clear(itemView.findViewById<ImageView>(R.id.background_image_view))
            }

            itemView.findViewById<View?>(R.id.removeImageButton)?.let {
                it.setOnClickListener {
                    // index is the wrapped index from onBindViewHolder.
                    clickHandler.deleteClicked(attachment, index)
                }
            }

            itemView.findViewById<ImageView>(R.id.foreground_image).setOnClickListener {
                clickHandler.coverClicked(attachment, index, itemView.findViewById<ImageView>(R.id.foreground_image))
            }
            itemView.findViewById<ImageView>(R.id.foreground_image).setOnLongClickListener {
                clickHandler.coverLongClicked(attachment, index)
                // Returning true marks the long press as handled, so no ordinary click follows it.
                true
            }
        }


    }
}
