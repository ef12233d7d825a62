// Stand-in for esafirm ImagePicker (not served by the registry): only the members this app calls.
package com.esafirm.imagepicker.features

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import com.esafirm.imagepicker.model.Image
import java.io.File

private class PickMediaContract : ActivityResultContract<ImagePickerConfig, List<Uri>>() {
    var config = ImagePickerConfig()

    override fun createIntent(context: Context, input: ImagePickerConfig): Intent {
        config = input
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
        if (input.includeVideo) {
            pick.type = "*/*"
            pick.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        } else {
            pick.type = "image/*"
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.mode == ImagePickerMode.MULTIPLE)
        return Intent.createChooser(pick, input.imageTitle)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
        if (resultCode != android.app.Activity.RESULT_OK || intent == null) return emptyList()
        val clip = intent.clipData
        val uris = if (clip != null) (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri } else listOfNotNull(intent.data)
        // The library's own gallery stops the selection once limit items are chosen; here the
        // system picker lets the user pick any number, and the extra items are silently dropped,
        // keeping the first ones (one for SINGLE).
        val max = if (config.mode == ImagePickerMode.SINGLE) 1 else config.limit
        return uris.take(max)
    }
}

/**
 * Registers the picker; [callback] gets the picked media as local files (copied off the main
 * thread), or an empty list when the user cancels.
 */
fun Fragment.registerImagePicker(callback: (MutableList<Image>) -> Unit): ActivityResultLauncher<ImagePickerConfig> {
    val contract = PickMediaContract()
    return registerForActivityResult(contract) { uris ->
        val context = context?.applicationContext ?: return@registerForActivityResult
        val logEnabled = contract.config.isLogEnabled
        Thread {
            val images = uris.mapNotNullTo(mutableListOf()) { uri ->
                try {
                    Image(copyToCache(context, uri).absolutePath)
                } catch (e: Exception) {
                    if (logEnabled) Log.e("ImagePicker", "Could not read $uri", e)
                    null
                }
            }
            if (logEnabled) Log.d("ImagePicker", "Picked ${images.map { it.path }}")
            Handler(Looper.getMainLooper()).post { if (isAdded) callback(images) }
        }.start()
    }
}

private fun copyToCache(context: Context, uri: Uri): File {
    val resolver = context.contentResolver
    val displayName = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
        if (it.moveToFirst()) it.getString(0) else null
    } ?: uri.lastPathSegment ?: "media"
    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
    val name = displayName.substringAfterLast('/').let {
        if (it.contains('.') || extension == null) it else "$it.$extension"
    }
    val dir = File(context.cacheDir, "imagepicker").apply { mkdirs() }
    val file = File(dir, "${System.currentTimeMillis()}_$name")
    requireNotNull(resolver.openInputStream(uri)) { "No content at $uri" }.use { input ->
        file.outputStream().use { input.copyTo(it) }
    }
    return file
}
