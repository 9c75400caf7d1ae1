// Stand-in for androidx.lifecycle:lifecycle-common-java8 (DefaultLifecycleObserver), which is not in the
// offline Maven repository; same shape as the library's interface. Drop it once that artifact is a dependency.
package androidx.lifecycle;

import androidx.annotation.NonNull;

/**
 * Lifecycle callbacks with empty defaults; Lifecycling dispatches them as a FullLifecycleObserver.
 */
public interface DefaultLifecycleObserver extends FullLifecycleObserver {
    @Override
    default void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    default void onDestroy(@NonNull LifecycleOwner owner) {
    }
}
