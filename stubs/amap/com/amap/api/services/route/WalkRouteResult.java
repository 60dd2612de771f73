// Stand-in for AMap's route search library (com.amap.api:search), own code: the members the app calls.
package com.amap.api.services.route;

public class WalkRouteResult {
}
