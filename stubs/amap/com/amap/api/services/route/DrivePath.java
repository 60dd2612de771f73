// Stand-in for AMap's route search library (com.amap.api:search), own code: the members the app calls.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {

    private final List<DriveStep> mSteps;

    DrivePath(List<DriveStep> steps) {
        mSteps = steps;
    }

    public List<DriveStep> getSteps() {
        return mSteps;
    }
}
