/*
 * Stand-in for Firebase's installations component factory: the served Firebase packages have no
 * FirebaseInstallationsRegistrar.a (see README.md), so this one builds its own component from the
 * container.
 */
package com.google.firebase.installations;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;

public final class FirebaseInstallationsRegistrar {
    public final Context context;

    private FirebaseInstallationsRegistrar(Context context) {
        this.context = context;
    }

    public static FirebaseInstallationsRegistrar a(ComponentContainer container) {
        return new FirebaseInstallationsRegistrar(container.get(Context.class));
    }
}
