package com.garnolia.mela.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Hosts one page: the fragment class named by the FRAGMENT_NAME extra, with all the extras as its
 * arguments.
 */
public class EmptyActivityNPC0 extends BaseActivityNPC0 {
    /**
     * This key is also among the arguments the page receives.
     */
    public static final String FRAGMENT_NAME = "FRAGMENT_NAME";

    /**
     * Call pages turn this off so back cannot leave a call running.
     */
    private boolean canBackFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its page back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        String name = getIntent().getStringExtra(FRAGMENT_NAME);
        if (name == null) {
            // Without a class name there is no page to show.
            finish();
            return;
        }
        // An unknown class name, or one without a public no-argument constructor, throws here.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        // The arguments hold every extra, including FRAGMENT_NAME.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    public void setCanBackFinish(boolean canBackFinish) {
        this.canBackFinish = canBackFinish;
    }

    @Override
    public void onBackPressed() {
        // While this is off, back does nothing at all.
        if (canBackFinish) {
            super.onBackPressed();
        }
    }
}
