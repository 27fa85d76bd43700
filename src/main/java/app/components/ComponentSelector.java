/*
 * Maps a fixed selector number to one of four component factory calls, so a single
 * ComponentFactory class can serve several registrations. The four shared instances carry numbers
 * 0 to 3, and create dispatches on that number every time the container asks for an instance.
 */
package app.components;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class ComponentSelector implements ComponentFactory {
    public static final ComponentSelector TRANSPORT = new ComponentSelector(0);
    public static final ComponentSelector HEARTBEAT = new ComponentSelector(1);
    public static final ComponentSelector INSTALLATIONS = new ComponentSelector(2);
    public static final ComponentSelector USER_AGENT = new ComponentSelector(3);

    public final int kind;

    public ComponentSelector(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Any kind other than 0, 1 or 2 takes the default branch, so an instance built with, say,
        // kind 7 behaves exactly like USER_AGENT.
        switch (kind) {
            case 0:
                return TransportRegistrar.a(container);
            case 1:
                return DefaultHeartBeatInfo.e(container);
            case 2:
                return FirebaseInstallationsRegistrar.a(container);
            default:
                return DefaultUserAgentPublisher.a(container);
        }
    }
}
