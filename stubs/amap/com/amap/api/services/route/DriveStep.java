// Stand-in for AMap's route search library (com.amap.api:search), own code: the members the app calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {

    private final float mDistance;
    private final float mDuration;
    private final List<LatLonPoint> mPolyline;

    DriveStep(float distance, float duration, List<LatLonPoint> polyline) {
        mDistance = distance;
        mDuration = duration;
        mPolyline = polyline;
    }

    /** Metres. */
    public float getDistance() {
        return mDistance;
    }

    /** Seconds. */
    public float getDuration() {
        return mDuration;
    }

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }
}
