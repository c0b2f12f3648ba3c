/*
 * Holds one ServiceLocator in a static field, created on the first getInstance call. Later calls
 * return that object whatever components they pass.
 */
package com.valsadex.itest24.injection;

/**
 * Lazily created singleton component.
 */
public class ServiceLocator implements AppComponent {

    private static ServiceLocator instance;

    private ServiceLocator(AppComponent apiComponent, AppComponent contextComponent) {

        // Guards against a second instance being created directly
        if (instance != null) {
            throw new RuntimeException("Using getInstance() insteadof constructor");
        }
    }

    public static ServiceLocator getInstance(AppComponent apiComponent, AppComponent contextComponent) {
        if (instance == null) {
            // The lock is taken only while instance is null. The inner test stops a second thread
            // that also saw null from constructing again, which the constructor's guard would
            // reject with an exception.
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator(apiComponent, contextComponent);
                }
            }
        }
        return instance;
    }

}
