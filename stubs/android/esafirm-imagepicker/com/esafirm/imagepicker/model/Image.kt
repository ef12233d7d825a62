// Stand-in for esafirm ImagePicker (not served by the registry): only the members this app calls.
package com.esafirm.imagepicker.model

/** A picked image or video, copied to a local file at [path]. */
class Image(val path: String)
