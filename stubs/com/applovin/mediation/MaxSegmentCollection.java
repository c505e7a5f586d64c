// Stand-in for AppLovin MAX's MaxSegmentCollection: the audience segments of a user (none are set).
package com.applovin.mediation;

public class MaxSegmentCollection {
    MaxSegmentCollection() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public MaxSegmentCollection build() {
            return new MaxSegmentCollection();
        }
    }
}
