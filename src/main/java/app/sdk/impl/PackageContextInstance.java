package app.sdk.impl;

import android.content.Context;

import app.sdk.registry.PackageInstanceRegistry;

/**
 * The registry's instance for one package: the context it was made with and the package name.
 */
public class PackageContextInstance extends PackageInstanceRegistry {
    private final Context context;
    private final String packageName;

    public PackageContextInstance(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getIdentifier() {
        return packageName;
    }
}
