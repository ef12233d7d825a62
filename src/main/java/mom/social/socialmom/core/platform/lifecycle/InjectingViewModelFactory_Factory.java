/*
 * Builds InjectingViewModelFactory objects for Dagger from a Provider of the class-to-provider
 * map. create only wraps that Provider. Each get() call reads the map from it and hands the map to
 * newInstance, so every call returns a new factory over whatever map the Provider supplies at that
 * moment.
 */
package mom.social.socialmom.core.platform.lifecycle;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked"
})
public final class InjectingViewModelFactory_Factory implements Factory<InjectingViewModelFactory> {
    // The map is held unresolved and only fetched when get() runs.
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

    public InjectingViewModelFactory_Factory(
            Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        this.creatorsProvider = creatorsProvider;
    }

    @Override
    public InjectingViewModelFactory get() {
        return newInstance(creatorsProvider.get());
    }

    // Static entry point that stores the map provider and does no other work until get().
    public static InjectingViewModelFactory_Factory create(
            Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
        return new InjectingViewModelFactory_Factory(creatorsProvider);
    }

    // Direct construction path for a caller that already has the map, bypassing the provider.
    public static InjectingViewModelFactory newInstance(
            Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        return new InjectingViewModelFactory(creators);
    }
}
