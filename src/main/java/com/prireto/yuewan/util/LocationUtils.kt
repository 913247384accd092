/*
 * Keeps the latest network-provider location in location. The constructor reads the last known fix
 * and then asks for updates every 60 s with no minimum distance, and the listener writes each
 * update into the same field. getInstance builds the instance on first call and rebuilds it only
 * when the application context differs.
 */
package com.prireto.yuewan.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * Follows the network location once created, until removeLocationUpdatesListener(). One per application.
 */
@SuppressLint("MissingPermission")
class LocationUtils private constructor(private val context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listener = LocationListener { location = it }
    var location: Location? = null
        private set

    init {
        try {
            // Either call throws when the permission or the provider is missing. location then
            // stays null, or keeps the fix read before the failure.
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 0f, listener, Looper.getMainLooper())
        } catch (e: RuntimeException) { // no location permission or provider
        }
    }

    fun removeLocationUpdatesListener() = locationManager.removeUpdates(listener)

    companion object {
        private var instance: LocationUtils? = null

        @Synchronized
        @JvmStatic
        fun getInstance(context: Context): LocationUtils {
            return instance?.takeIf { it.context === context.applicationContext }
                ?: LocationUtils(context.applicationContext).also { instance = it }
        }
    }
}
