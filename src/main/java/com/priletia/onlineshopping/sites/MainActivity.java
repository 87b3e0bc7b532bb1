/*
 * Builds the app's one screen from activity_main: tabs titled from R.array.page_titles, a
 * container that holds one category page at a time, and a swipe-to-refresh layout. Selecting a tab
 * creates the PAGES class at that tab's position and replaces the page in the container. A pull is
 * passed to the FragmentRefreshListener that was set last, and then the spinner is switched off.
 */
package com.priletia.onlineshopping.sites;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;

import com.priletia.onlineshopping.sites.fragments.Airline_Frag;
import com.priletia.onlineshopping.sites.fragments.Busbook_Frag;
import com.priletia.onlineshopping.sites.fragments.Fileshare_Frag;
import com.priletia.onlineshopping.sites.fragments.Government_Frag;
import com.priletia.onlineshopping.sites.fragments.Study_Frag;
import com.priletia.onlineshopping.sites.fragments.Train_Frag;
import com.priletia.onlineshopping.sites.fragments.Translator_Frag;

/**
 * The app's start: one tab per category page, the shown page below them, and swipe to refresh it.
 */
public class MainActivity extends AppCompatActivity {

    // in the order of R.array.page_titles
    private static final Class<?>[] PAGES = {Airline_Frag.class, Busbook_Frag.class, Train_Frag.class,
            Study_Frag.class, Government_Frag.class, Translator_Frag.class, Fileshare_Frag.class};

    private FragmentRefreshListener fragmentRefreshListener;

    public interface FragmentRefreshListener {
        void onRefresh();
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // The listener is attached before any tab is added, because the first addTab selects its
        // tab, and only that selection shows the first page.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // The position indexes PAGES directly, so a tab past its end would throw
            // ArrayIndexOutOfBoundsException; each selection builds a fresh instance by class
            // name.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // the shown page alone is alive, so the refresh listener is the shown page's
                Fragment page = Fragment.instantiate(MainActivity.this, PAGES[tab.getPosition()].getName());
                // replace drops the page already in the container, and commit only schedules the
                // change on the main thread.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // the first tab added is selected, which shows the first page
        for (String title : getResources().getStringArray(R.array.page_titles)) {
            tabs.addTab(tabs.newTab().setText(title));
        }

        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fragmentRefreshListener.onRefresh();
                // The spinner is switched off once the listener returns, so it never waits on work
                // the listener starts.
                swipeRefresh.setRefreshing(false);
            }
        });
    }
}
