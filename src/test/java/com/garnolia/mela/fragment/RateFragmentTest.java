/*
 * Checks that RateFragment preselects the host's stored price among its ten rows and saves the
 * chosen one to the store. With a stored price of 100, row 4 starts checked; choosing row 3 saves
 * 50.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A host sets the per-minute price. */
public class RateFragmentTest extends AppTest {

    private static RadioButton rate(RadioGroup group, int row) {
        // Each group child is a row that holds its rb_rate radio button, so the button is looked
        // up inside the row.
        return group.getChildAt(row).findViewById(id("rb_rate"));
    }

    @Test
    public void theHostsPriceIsPreselectedAndTheChosenOneIsSaved() {
        long uid = register("rate@example.com").getAsJsonObject("user").get("uid").getAsLong();
        server.store().setPrice(uid, 100);
        signIn("rate@example.com");

        EmptyActivityNPC0 page = openPage(RateFragment.class, null);
        RadioGroup group = view(page, "rg_rate");
        assertEquals(10, group.getChildCount());
        assertTrue(rate(group, 4).isChecked());

        rate(group, 3).performClick();
        assertTrue(rate(group, 3).isChecked());
        // Picking row 3 must clear row 4, leaving a single choice.
        assertFalse(rate(group, 4).isChecked());
        click(page, "ll_Ok");
        // Saving is asynchronous, so the test waits for the page to finish before it checks the
        // store.
        waitFor(page::isFinishing);
        assertEquals(50, server.store().user(uid).get("preMinuteDiamond").getAsInt());
        assertEquals("Rate saved", ShadowToast.getTextOfLatestToast());
    }
}
