package start;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the device's geocoding service (the one behind android.location.Geocoder), which Robolectric
 * does not have: it geocodes against a small gazetteer, the cities and wards of the backend stand-in's seed file
 * (system property backend.seed, default stubs/backend/seed.txt). Registered for the tests and the start command
 * in src/test/resources/robolectric.properties, in place of Robolectric's ShadowGeocoder.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /** The places whose name contains the text, ignoring case. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> found = new ArrayList<Address>();
        for (Address place : places()) {
            if (found.size() < maxResults
                    && place.getFeatureName().toLowerCase(Locale.ROOT).contains(locationName.trim().toLowerCase(Locale.ROOT))) {
                found.add(place);
            }
        }
        return found;
    }

    /** The places nearest to the point, nearest first. */
    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) throws IOException {
        List<Address> places = places();
        Collections.sort(places, new Comparator<Address>() {
            @Override
            public int compare(Address a, Address b) {
                return Float.compare(distance(latitude, longitude, a), distance(latitude, longitude, b));
            }
        });
        return new ArrayList<Address>(places.subList(0, Math.min(maxResults, places.size())));
    }

    private static float distance(double latitude, double longitude, Address place) {
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), metres);
        return metres[0];
    }

    /** Seed records city|id|name|lat|lng and ward|id|cityId|name|lat|lng (cities come first). */
    private static List<Address> places() throws IOException {
        List<Address> places = new ArrayList<Address>();
        Map<String, String> cities = new HashMap<String, String>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.txt")), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("city")) {
                cities.put(f[1], f[2]);
                places.add(place(f[2], null, f[2], f[3], f[4]));
            } else if (f[0].equals("ward")) {
                places.add(place(f[3], f[3], cities.get(f[2]), f[4], f[5]));
            }
        }
        return places;
    }

    private static Address place(String name, String ward, String city, String latitude, String longitude) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(name);
        address.setSubLocality(ward);
        address.setLocality(city);
        address.setAdminArea("Chhattisgarh");
        address.setCountryName("India");
        address.setCountryCode("IN");
        address.setLatitude(Double.parseDouble(latitude));
        address.setLongitude(Double.parseDouble(longitude));
        address.setAddressLine(0, (ward == null ? "" : ward + ", ") + city + ", Chhattisgarh");
        return address;
    }
}
