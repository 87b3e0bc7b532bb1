/*
 * Checks under Robolectric that MainActivity opens with seven tabs, with Airline first and its
 * page shown, and that selecting the fourth tab swaps in Study_Frag.
 */
package com.priletia.onlineshopping.sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.priletia.onlineshopping.sites.fragments.Airline_Frag;
import com.priletia.onlineshopping.sites.fragments.Study_Frag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithSevenTabsAndShowsTheSelectedPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(7, tabs.getTabCount());
        assertEquals("Airline", tabs.getTabAt(0).getText());
        assertTrue(shownPage(activity) instanceof Airline_Frag);

        tabs.getTabAt(3).select();
        // Selecting a tab only schedules the fragment transaction, so the transaction is run here
        // before the container is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shownPage(activity) instanceof Study_Frag);
        // A single fragment shows that replace removed the Airline page rather than adding the new
        // page beside it.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    private static Fragment shownPage(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
