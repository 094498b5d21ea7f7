/*
 * A lazy provider whose get() builds one of three objects, chosen by kind. Kind 0 builds a
 * ConfigStorage for an app instance, kind 1 builds a component through a service registry's
 * creator, and any other kind builds a KeyValueStore for a context and key. Each get call builds a
 * new object, so any caching is left to the caller.
 */
package app.network;

import android.content.Context;

import app.component.ServiceDefinition;
import app.component.ServiceInstantiator;
import app.component.ServiceRegistry;
import app.config.ConfigStorage;
import app.event.EventSink;
import app.provider.ValueProvider;
import app.storage.KeyValueStore;

public final class ServiceFactory implements ValueProvider {
    /**
     * 0 builds a ConfigStorage from an AppInstance and Context, 1 builds a registry-created
     * component, and any other value builds a KeyValueStore.
     */
    public final int kind;
    public final Object value;
    public final Object context;

    public ServiceFactory(Object thisRef, int kind, Object obj) {
        this.kind = kind;
        this.value = thisRef;
        this.context = obj;
    }

    /**
     * Fixes kind at 2, so get() takes the default branch with this key.
     */
    public ServiceFactory(Context context, String key) {
        this.kind = 2;
        this.context = context;
        this.value = key;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        Object contextValue = this.context;
        Object selfRef = this.value;
        switch (kind) {
            case 0: {
                AppInstance appInstance = (AppInstance) selfRef;
                Context appContext = (Context) contextValue;
                String key = appInstance.getPersistenceKey();
                EventSink sink = (EventSink) appInstance.components.get(EventSink.class);
                return new ConfigStorage(appContext, key);
            }
            case 1: {
                ServiceDefinition serviceDefinition = (ServiceDefinition) selfRef;
                ServiceRegistry registry = (ServiceRegistry) contextValue;
                // Throws NullPointerException here if the definition is null, before the registry
                // is used.
                serviceDefinition.getClass();
                return registry.creator.create(new ServiceInstantiator(registry, serviceDefinition));
            }
            default: {
                Context appContext = (Context) contextValue;
                String str = (String) selfRef;
                return new KeyValueStore(appContext, str);
            }
        }
    }
}
