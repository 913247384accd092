// Stand-in for the Baidu location SDK (com.baidu.location), not served (Android-only native code).
// Java, so that listeners may take the location as BDLocation or BDLocation?.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
