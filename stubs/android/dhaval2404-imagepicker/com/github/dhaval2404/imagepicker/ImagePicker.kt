// Stand-in for Dhaval2404 ImagePicker (not served by the registry): only the members this app calls.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Builds the intent of [ImagePickerActivity], which takes a photo or picks one from the gallery,
 * scales it down to the max result size and answers RESULT_OK with the image file's Uri as the
 * result's data, or [RESULT_ERROR] with a message read by [getError].
 */
class ImagePicker {

    class Builder(private val activity: Activity) {
        private var camera = false
        private var maxWidth = 0
        private var maxHeight = 0

        fun cameraOnly(): Builder = apply { camera = true }

        fun galleryOnly(): Builder = apply { camera = false }

        fun maxResultSize(width: Int, height: Int): Builder = apply {
            maxWidth = width
            maxHeight = height
        }

        fun createIntent(onResult: (Intent) -> Unit) {
            onResult(
                Intent(activity, ImagePickerActivity::class.java)
                    .putExtra(ImagePickerActivity.EXTRA_CAMERA, camera)
                    .putExtra(ImagePickerActivity.EXTRA_MAX_WIDTH, maxWidth)
                    .putExtra(ImagePickerActivity.EXTRA_MAX_HEIGHT, maxHeight)
            )
        }
    }

    companion object {
        const val RESULT_ERROR = 64

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        @JvmStatic
        fun with(fragment: Fragment): Builder = Builder(fragment.requireActivity())

        @JvmStatic
        fun getError(data: Intent?): String =
            data?.getStringExtra(ImagePickerActivity.EXTRA_ERROR) ?: "Unknown Error!"
    }
}
