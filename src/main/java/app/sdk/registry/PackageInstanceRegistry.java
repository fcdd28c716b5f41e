/*
 * Keeps one registry object per package name, created on first request as a PackageContextInstance
 * and reused afterwards. getInstance prefers the application context when one exists, then
 * delegates to getOrCreate.
 */
package app.sdk.registry;

import android.content.Context;

import app.sdk.api.ContextIdentity;
import app.sdk.impl.PackageContextInstance;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public abstract class PackageInstanceRegistry implements ContextIdentity {
    // One instance per package name, guarded by lock.
    public static final Map<String, PackageInstanceRegistry> instances = new HashMap<>();
    public static final Object lock = new Object();

    @Override
    public abstract Context getContext();

    @Override
    public abstract String getIdentifier();

    public static PackageInstanceRegistry getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        // The package name comes from the application context whenever one was available.
        String packageName = context.getPackageName();
        return getOrCreate(context, packageName);
    }

    public static PackageInstanceRegistry getOrCreate(Context context, String packageName) {
        // Lookup and insert happen under one lock, so two threads asking for the same package get
        // the same instance. The context from the first caller is the one that is kept.
        synchronized (lock) {
            PackageInstanceRegistry instance = instances.get(packageName);
            if (instance == null) {
                instance = new PackageContextInstance(context, packageName);
                instances.put(packageName, instance);
            }
            return instance;
        }
    }

}
