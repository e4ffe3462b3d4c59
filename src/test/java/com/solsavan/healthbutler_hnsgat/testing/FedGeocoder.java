/*
 * Replaces Geocoder under Robolectric with answers from one static list that tests fill through
 * knowsOnly; coordinate lookups return the whole list, and the two-argument name lookup filters it
 * by the name's first word.
 */
package com.solsavan.healthbutler_hnsgat.testing;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The phone's geocoding service, fed by the test with the places around the fed fix (use with @Config(shadows)). */
@Implements(Geocoder.class)
public class FedGeocoder {
    /**
     * Static, so places fed in one test remain for the next unless knowsOnly is called again.
     */
    private static final List<Address> places = new ArrayList<>();

    /** The geocoder knows these places and no others. */
    public static void knowsOnly(Address... known) {
        places.clear();
        places.addAll(Arrays.asList(known));
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Ignores the coordinates and maxResults and returns the list itself, so changing the
        // result changes later lookups.
        return places;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
        return places;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address a : places) {
            // "Mill Road" keeps places whose feature name contains "Mill"; an empty name gives one
            // empty word, which every name contains.
            if (a.getFeatureName().contains(name.split(" ")[0])) {
                found.add(a);
            }
        }
        return found;
    }
}
