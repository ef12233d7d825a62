// Stand-in for Dhaval2404 ImagePicker's screen (not served by the registry): camera or gallery, scaled down, returned as a file Uri.
package com.github.dhaval2404.imagepicker

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File

class ImagePickerActivity : Activity() {

    private var cameraFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraFile = savedInstanceState?.getString(STATE_CAMERA_FILE)?.let { File(it) }
        if (savedInstanceState != null) return
        when {
            // This screen never offers a choice between camera and gallery, unlike the library,
            // which shows a chooser dialog when the caller forces neither; here a missing camera
            // extra goes straight to the gallery.
            !intent.getBooleanExtra(EXTRA_CAMERA, false) -> startGallery()
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED -> startCamera()
            else -> ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startCamera()
        else finishWithError("Camera permission is needed to take a picture")
    }

    private fun startCamera() {
        val file = newFile().also { cameraFile = it }
        val uri = FileProvider.getUriForFile(this, "$packageName.imagepicker.provider", file)
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        start(capture, REQUEST_CAMERA)
    }

    private fun startGallery() {
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        start(pick, REQUEST_GALLERY)
    }

    private fun start(intent: Intent, requestCode: Int) {
        try {
            startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            finishWithError("No app found to take or pick a picture")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraFile?.let { outState.putString(STATE_CAMERA_FILE, it.absolutePath) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val picked = if (requestCode == REQUEST_CAMERA) cameraFile else null
        val source = data?.data
        Thread {
            try {
                val file = picked ?: copy(requireNotNull(source) { "No image was picked" })
                val result = scaleDown(file)
                runOnUiThread {
                    setResult(RESULT_OK, Intent().setData(Uri.fromFile(result)))
                    finish()
                }
            } catch (e: Exception) {
                runOnUiThread { finishWithError(e.message ?: "Could not read the image") }
            }
        }.start()
    }

    private fun copy(uri: Uri): File {
        val file = newFile()
        requireNotNull(contentResolver.openInputStream(uri)) { "Could not open $uri" }.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }

    /** Fits the image into the max result size (keeping its orientation), or leaves it as it is. */
    private fun scaleDown(file: File): File {
        val maxWidth = intent.getIntExtra(EXTRA_MAX_WIDTH, 0)
        val maxHeight = intent.getIntExtra(EXTRA_MAX_HEIGHT, 0)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        require(bounds.outWidth > 0 && bounds.outHeight > 0) { "The picked file is not an image" }
        if (maxWidth <= 0 || maxHeight <= 0 || (bounds.outWidth <= maxWidth && bounds.outHeight <= maxHeight)) return file

        var sample = 1
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) sample *= 2
        val decoded = requireNotNull(BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample }))
        val scale = minOf(maxWidth.toFloat() / decoded.width, maxHeight.toFloat() / decoded.height, 1f)
        val matrix = Matrix().apply {
            postScale(scale, scale)
            postRotate(rotationDegrees(file))
        }
        val scaled = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
        val out = newFile()
        out.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return out
    }

    private fun rotationDegrees(file: File) =
        when (ExifInterface(file.absolutePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }

    private fun newFile() = File.createTempFile("IMG_", ".jpg", File(cacheDir, "image_picker").apply { mkdirs() })

    private fun finishWithError(message: String) {
        setResult(ImagePicker.RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, message))
        finish()
    }

    companion object {
        internal const val EXTRA_CAMERA = "imagepicker.camera"
        internal const val EXTRA_MAX_WIDTH = "imagepicker.max_width"
        internal const val EXTRA_MAX_HEIGHT = "imagepicker.max_height"
        internal const val EXTRA_ERROR = "imagepicker.error"
        private const val STATE_CAMERA_FILE = "imagepicker.camera_file"
        private const val REQUEST_CAMERA = 4281
        private const val REQUEST_GALLERY = 4282
    }
}
