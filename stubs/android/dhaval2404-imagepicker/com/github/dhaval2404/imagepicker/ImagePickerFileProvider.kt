// Stand-in for Dhaval2404 ImagePicker (not served by the registry): the FileProvider through which the camera app writes the photo.
package com.github.dhaval2404.imagepicker

import androidx.core.content.FileProvider

class ImagePickerFileProvider : FileProvider()
