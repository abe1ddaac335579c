/*
 * Picks a photo for the top right slot of the go-live page and checks that only that slot gets an
 * image, while the left slot and the second right slot stay empty.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.garnolia.mela.activity.EmptyActivityNPC0;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Each go-live slot shows the photo picked and cropped for it. */
public class SupplyLiveFragmentTest extends MePageTest {

    @Test
    public void aPickedPhotoShowsInTheSlotTapped() throws Exception {
        signIn("live@example.com");
        ActivityController<EmptyActivityNPC0> page = openPageController(SupplyLiveFragment.class, null);
        pickPhoto(page, "iv_right_first");
        ImageView first = view(page.get(), "iv_right_first");
        // The image appears only after the pick and crop, so the test waits for it.
        waitFor(() -> first.getDrawable() != null);
        assertNull(((ImageView) view(page.get(), "iv_left")).getDrawable());
        assertNull(((ImageView) view(page.get(), "iv_right_second")).getDrawable());
    }
}
