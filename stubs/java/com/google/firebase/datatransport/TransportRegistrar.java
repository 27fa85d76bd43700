/*
 * Stand-in for Firebase's transport component factory: the served Firebase packages have no
 * TransportRegistrar.a (see README.md), so this one builds its own component from the container.
 */
package com.google.firebase.datatransport;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;

public final class TransportRegistrar {
    public final Context context;

    private TransportRegistrar(Context context) {
        this.context = context;
    }

    public static TransportRegistrar a(ComponentContainer container) {
        return new TransportRegistrar(container.get(Context.class));
    }
}
