package com.garnolia.mela.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.manager.DataManager;
import com.greatpyar.pyar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the place picker refuses an empty field and hands a typed place back to its caller. */
public class LocationFragmentTest extends AppTest {

    @Test
    public void anEmptyFieldIsRefusedAndATypedPlaceGoesBackWithoutCoordinates() {
        DataManager.getInstance().setObject(null);
        EmptyActivityNPC0 page = openPage(LocationFragment.class, null);
        click(page, "tvRight");
        assertEquals(page.getString(R.string.input_position), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(DataManager.getInstance().getObject());

        ((EditText) view(page, "etLocation")).setText("Porto");
        click(page, "tvRight");
        assertTrue(page.isFinishing());
        assertArrayEquals(new String[]{"Porto", "0.0", "0.0"}, (String[]) DataManager.getInstance().getObject());
        DataManager.getInstance().setObject(null);
    }
}
