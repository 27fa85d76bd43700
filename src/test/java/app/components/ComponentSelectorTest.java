/*
 * Builds each component through ComponentSelector against a minimal container and checks only the
 * runtime type of what comes back. A factory that asked the container for a deferred value or a
 * set of providers while creating would throw, which would fail the test.
 */
package app.components;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Each kind picks its component factory; any other kind picks the user-agent publisher. */
public class ComponentSelectorTest {
    /**
     * Every provider this container hands out yields null when asked, so a factory is built
     * without any real dependency value behind it.
     */
    private final ComponentContainer container = new ComponentContainer() {
        @Override
        public <T> Provider<T> getProvider(Qualified<T> type) {
            return () -> null;
        }

        @Override
        public <T> Deferred<T> getDeferred(Qualified<T> type) {
            // Throwing here makes a factory that asks for a deferred dependency during create fail
            // the test instead of quietly getting a fake.
            throw new UnsupportedOperationException();
        }

        @Override
        public <T> Provider<Set<T>> setOfProvider(Qualified<T> type) {
            throw new UnsupportedOperationException();
        }
    };

    @Test
    public void eachKindCreatesItsComponent() {
        assertTrue(ComponentSelector.TRANSPORT.create(container) instanceof TransportRegistrar);
        assertTrue(ComponentSelector.HEARTBEAT.create(container) instanceof DefaultHeartBeatInfo);
        assertTrue(ComponentSelector.INSTALLATIONS.create(container) instanceof FirebaseInstallationsRegistrar);
        assertTrue(ComponentSelector.USER_AGENT.create(container) instanceof DefaultUserAgentPublisher);
        // These two kinds come straight from the constructor rather than a named constant, one
        // negative and one past the named ones, and both must still give the publisher.
        assertTrue(new ComponentSelector(-1).create(container) instanceof DefaultUserAgentPublisher);
        assertTrue(new ComponentSelector(4).create(container) instanceof DefaultUserAgentPublisher);
    }
}
