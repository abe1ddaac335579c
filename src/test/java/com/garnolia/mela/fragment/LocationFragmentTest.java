/*
 * Checks the place picker page, which hands its result back through DataManager's shared object as
 * a String array of place, latitude and longitude. The first test clears that object and confirms
 * that an empty field leaves it null and shows a toast. It then types a place and reads the array
 * back. The second test gives the location service a last known GPS position and swaps in
 * LocalityGeocoder, so locating fills the field with the locality alone.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.manager.DataManager;
import com.greatpyar.pyar.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The place picker refuses an empty field, fills the field from the device's position and hands
 * the place back to its caller.
 */
public class LocationFragmentTest extends AppTest {

    @Test
    public void anEmptyFieldIsRefusedAndATypedPlaceGoesBackWithoutCoordinates() {
        // Cleared first so a value left over from another test cannot pass for this page's result.
        DataManager.getInstance().setObject(null);
        EmptyActivityNPC0 page = openPage(LocationFragment.class, null);
        click(page, "tvRight");
        assertEquals(page.getString(R.string.input_position), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(DataManager.getInstance().getObject());

        ((EditText) view(page, "etLocation")).setText("Porto");
        click(page, "tvRight");
        assertTrue(page.isFinishing());
        // A typed place has no coordinates, so both come back as 0.0.
        assertArrayEquals(new String[]{"Porto", "0.0", "0.0"}, (String[]) DataManager.getInstance().getObject());
        // Cleared again so the shared object does not leak into later tests.
        DataManager.getInstance().setObject(null);
    }

    @Test
    @Config(shadows = LocationFragmentTest.LocalityGeocoder.class)
    public void locateMeFillsTheLocalityOnceAndKeepsWhatTheUserTypesAfter() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.06);
        fix.setLongitude(72.83);
        // The page reads the last known GPS position, so setting it gives the locate button a
        // point to geocode.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        EmptyActivityNPC0 page = openPage(LocationFragment.class, null);
        click(page, "ivLocation");
        EditText field = view(page, "etLocation");
        waitFor(() -> "Mumbai".equals(field.getText().toString()));

        // Once the field has been filled, the user's own text must survive. Idling 12 seconds
        // gives any later location update time to run and overwrite it.
        field.setText("Mumbai, Bandra");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("Mumbai, Bandra", field.getText().toString());
    }

    /** A geocoder that names only the locality, with no address line. */
    @Implements(Geocoder.class)
    public static class LocalityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Mumbai");
            return Collections.singletonList(address);
        }
    }
}
