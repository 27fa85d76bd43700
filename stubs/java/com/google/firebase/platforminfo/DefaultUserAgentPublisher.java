/*
 * Stand-in for Firebase's user-agent-publisher component factory: the served Firebase packages
 * have no DefaultUserAgentPublisher.a (see README.md), so this one builds its own component from
 * the container.
 */
package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;

public final class DefaultUserAgentPublisher {
    public final Context context;

    private DefaultUserAgentPublisher(Context context) {
        this.context = context;
    }

    public static DefaultUserAgentPublisher a(ComponentContainer container) {
        return new DefaultUserAgentPublisher(container.get(Context.class));
    }
}
