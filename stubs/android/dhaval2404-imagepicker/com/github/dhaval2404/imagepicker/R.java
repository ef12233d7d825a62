// Stand-in for the resource ids of Dhaval2404 ImagePicker (not served by the registry): only the id this app uses.
package com.github.dhaval2404.imagepicker;

public final class R {
    public static final class id {
        public static final int toolbar = mom.social.socialmom.R.id.toolbar;
    }
}
