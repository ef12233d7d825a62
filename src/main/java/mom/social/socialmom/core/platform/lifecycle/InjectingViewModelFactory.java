/*
 * Turns a requested ViewModel class into a new instance by looking up its injected Provider in a
 * class-keyed map. The exact class is tried first, then any registered subtype. The caller gets a
 * typed instance or an unchecked exception, so a missing binding fails at creation time rather
 * than returning null.
 */
package mom.social.socialmom.core.platform.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class InjectingViewModelFactory implements ViewModelProvider.Factory {

    /**
     * Keys are ViewModel classes and values produce fresh instances; the map is read here but
     * never changed.
     */
    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> creators;

    @Inject
    public InjectingViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        this.creators = creators;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // An exact key hit skips the scan; for example asking for a registered class gets its own
        // provider directly.
        Provider<ViewModel> creator = creators.get(modelClass);
        if (creator == null) {
            // Fall back to the first registered class that is a subtype of the requested one
            for (Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> entry : creators.entrySet()) {
                // If the request is a supertype, say Base, and only Sub extends Base is
                // registered, Base.isAssignableFrom(Sub) is true and Sub's provider is used; with
                // several matches the map's iteration order decides which one wins.
                if (modelClass.isAssignableFrom(entry.getKey())) {
                    creator = entry.getValue();
                    break;
                }
            }
        }

        // Reached when the class is neither a key nor a supertype of any key.
        if (creator == null) {
            throw new IllegalArgumentException("unknown model class " + modelClass);
        }

        // Any exception from the provider, checked or not, is rethrown wrapped in a
        // RuntimeException; the cast trusts that the provider for a class returns that class.
        try {
            //noinspection unchecked
            return (T) creator.get();
        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
