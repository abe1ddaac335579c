/*
 * Tests EmptyActivityNPC0 as a host that shows the page named in its intent. The first test starts
 * from gotoPager on a base activity and builds the host from the intent that was started, as the
 * system would. The second test checks that a host told it may not close stays open on back.
 */
package com.garnolia.mela.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EmptyActivityNPC0Test {

    /**
     * A minimal page that uses a platform list-item layout, so the host can inflate it without any
     * app layout; its click handler does nothing.
     */
    public static class PageFragment extends BaseFragment {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void gotoPagerOpensAHostShowingThePageWithTheBundleAsArguments() {
        BaseActivityNPC0 from = Robolectric.buildActivity(BaseActivityNPC0.class).setup().get();
        Bundle args = new Bundle();
        args.putString("uid", "42");
        from.gotoPager(PageFragment.class, args);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(EmptyActivityNPC0.class.getName(), started.getComponent().getClassName());
        // The host is built from the intent that gotoPager started, so the page's class and bundle
        // reach it only through that intent.
        EmptyActivityNPC0 host = Robolectric.buildActivity(EmptyActivityNPC0.class, started).setup().get();

        BaseFragment page = host.getVisibleFragment();
        assertTrue(page instanceof PageFragment);
        assertEquals("42", page.getArguments().getString("uid"));
    }

    @Test
    public void backDoesNotCloseAHostThatForbidsIt() {
        Intent intent = new Intent().putExtra(EmptyActivityNPC0.FRAGMENT_NAME, PageFragment.class.getName());
        EmptyActivityNPC0 host = Robolectric.buildActivity(EmptyActivityNPC0.class, intent).setup().get();
        // The flag is set after setup and before back is pressed; the assertion checks that the
        // host is not finishing.
        host.setCanBackFinish(false);
        host.onBackPressed();
        assertFalse(host.isFinishing());
    }
}
