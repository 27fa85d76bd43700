/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README.md): it
 * serves no ads. It keeps only the members the app calls.
 */
package com.google.android.gms.ads;

import java.util.List;

public final class RequestConfiguration {
    final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static final class Builder {
        private List<String> testDeviceIds;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
