// Stand-in for esafirm ImagePicker (not served by the registry): only the members this app calls.
package com.esafirm.imagepicker.features

enum class ImagePickerMode { SINGLE, MULTIPLE }

enum class ReturnMode { NONE, ALL }

/**
 * What to pick. The stand-in opens the system picker, so only [includeVideo], [mode], [limit] and
 * [imageTitle] (the chooser's title) change what happens; the look of the library's own gallery
 * screen ([theme], [folderMode], [arrowColor], [showCamera]) and [returnMode] have no equivalent there.
 */
class ImagePickerConfig {
    var theme: Int = 0
    var folderMode: Boolean = false
    var includeVideo: Boolean = false
    var arrowColor: Int = 0
    var imageTitle: String? = null
    var showCamera: Boolean = true
    var mode: ImagePickerMode = ImagePickerMode.MULTIPLE
    var limit: Int = Int.MAX_VALUE
    var returnMode: ReturnMode = ReturnMode.NONE
    internal var isLogEnabled: Boolean = true
}

fun ImagePickerConfig(builder: ImagePickerConfig.() -> Unit): ImagePickerConfig = ImagePickerConfig().apply(builder)

fun ImagePickerConfig.enableLog(isEnable: Boolean) {
    isLogEnabled = isEnable
}
