// Stand-in for the Baidu location SDK (com.baidu.location), not served (Android-only native code).
// A device location fix; the address parts are null when android.location.Geocoder finds none.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import java.util.List;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;
    private String country, province, city, district, street, addrStr;

    /**
     * Latitude and longitude are copied from the Android fix unchanged, whatever coordinate type
     * the option names, whereas the Baidu SDK reports them in that type, such as bd09ll.
     */
    BDLocation(Context context, Location location, boolean needAddress) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161; // GPS or network fix
        if (needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    country = a.getCountryName();
                    province = a.getAdminArea();
                    city = a.getLocality();
                    district = a.getSubLocality();
                    street = a.getThoroughfare();
                    addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                // no address service: the address parts stay null
            }
        }
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public int getLocType() { return locType; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getAddrStr() { return addrStr; }
}
