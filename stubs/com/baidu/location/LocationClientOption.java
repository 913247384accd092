// Stand-in for the Baidu location SDK (com.baidu.location), not served (Android-only native code).
// Java, so that callers can write both option.isOpenGps and option.openGps.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Battery_Saving }

    private boolean openGps;
    private String coorType;
    private String addrType;
    private boolean needAddress;
    private int scanSpan;
    private LocationMode locationMode;

    public boolean isOpenGps() { return openGps; }
    public boolean getOpenGps() { return openGps; }
    /**
     * The flag is only stored; LocationClient here asks the GPS provider either way, where the
     * Baidu SDK uses GPS only when it is set.
     */
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public String getCoorType() { return coorType; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getAddrType() { return addrType; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public int getScanSpan() { return scanSpan; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(LocationMode locationMode) { this.locationMode = locationMode; }

    boolean needsAddress() { return needAddress || "all".equals(addrType); }
}
