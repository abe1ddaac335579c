/*
 * Checks the country picker shown from the payment form against a local BrivetorServer. It waits
 * for the country list, types a filter and reads the filtered ISO codes. It checks that a tap is
 * ignored while AppState reports processing. Then it checks that a later tap saves the choice and
 * closes the picker.
 */
package com.brivetor.android.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.api.Country;
import com.brivetor.android.sdk.api.SettingsStore;
import com.brivetor.android.sdk.payment.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BrivetorServer;

/**
 * The country picker over the form.
 */
@RunWith(RobolectricTestRunner.class)
public class CountrySelectorTest {

    @Test
    public void filtersAsTypedAndReturnsTheChoice() throws Exception {
        BrivetorServer server = BrivetorServer.start();
        try {
            BrivetorActivity activity = PayFormDialogTest.openForm();
            // The picker needs the country list that the form loads in the background.
            PayFormDialogTest.await(() -> BaseFragment.countries != null && !BaseFragment.countries.isEmpty());
            activity.showCountrySelector();
            // Runs the pending fragment transaction so the picker can be found by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            FragmentManager manager = activity.getSupportFragmentManager();
            CountrySelector picker = (CountrySelector) manager.findFragmentByTag(CountrySelector.TAG);
            ListView list = PayFormDialogTest.find(picker.getView(), ListView.class);

            PayFormDialogTest.find(picker.getView(), AutoCompleteTextView.class).setText("in");
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                shown.add(((Country) list.getAdapter().getItem(i)).getIsoCode());
            }
            // Names or codes starting with "in" first, then those containing it, each in file order.
            assertEquals(Arrays.asList("IN", "ID", "AR", "CN", "PH", "ES"), shown);

            // While processing is set, taps are meant to be ignored.
            AppState.setProcessing(true);
            // Index 1 is "ID" in the filtered list above.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
            AppState.setProcessing(false);
            shadowOf(Looper.getMainLooper()).idle();
            // The picker is still shown, so the tap made during processing had no effect.
            assertNotNull(manager.findFragmentByTag(CountrySelector.TAG));

            // Once processing is cleared, the same tap selects ID.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // The choice is kept under BRIVETOR_USED_COUNTRY, and the picker is dismissed.
            assertEquals("ID", SettingsStore.getInstance(activity).getString("BRIVETOR_USED_COUNTRY"));
            assertNull(manager.findFragmentByTag(CountrySelector.TAG));
        } finally {
            server.shutdown();
        }
    }
}
