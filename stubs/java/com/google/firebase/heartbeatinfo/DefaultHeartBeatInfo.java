/*
 * Stand-in for Firebase's heartbeat-info component factory: the served Firebase packages have no
 * DefaultHeartBeatInfo.e (see README.md), so this one builds its own component from the container.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;

public final class DefaultHeartBeatInfo {
    public final Context context;

    private DefaultHeartBeatInfo(Context context) {
        this.context = context;
    }

    public static DefaultHeartBeatInfo e(ComponentContainer container) {
        return new DefaultHeartBeatInfo(container.get(Context.class));
    }
}
