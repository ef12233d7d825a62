// Stand-in for StfalconImageViewer (not served by the registry): only the members this app calls.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
