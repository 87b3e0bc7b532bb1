/*
 * Tests every category page against a local HTTPS site-list server that rereads a temporary data
 * file at each request. The server starts once for the class. Before every test the file is reset
 * from SiteListServer.SITES and a new MainActivity is built, so a test may edit the file to change
 * only what the next fetch returns. Expected tiles are derived from the file's rows. Each wait
 * goes through AppLauncher.waitForPage, which returns once the latest dialog has closed or ten
 * seconds have passed. refresh and waitForFetch drive a pull and the background fetch queue by
 * hand.
 */
package com.priletia.onlineshopping.sites.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;

import com.priletia.onlineshopping.sites.MainActivity;
import com.priletia.onlineshopping.sites.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import host.AppLauncher;
import sitelist.SiteListServer;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    // the category each tab's page asks for, in tab order
    private static final String[] CATEGORIES = {"airline_booking", "bus_booking", "train_booking",
            "study_material", "goverment_job", "translator", "file_sharing_drive"};

    private static Path data;
    private static SiteListServer server;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // The file starts empty and is filled by start(), so no test ever writes to SITES itself.
        data = Files.createTempFile("sites", ".tsv");
        server = new SiteListServer(data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void start() throws Exception {
        // REPLACE_EXISTING restores the full data, undoing whatever the previous test wrote.
        Files.copy(SiteListServer.SITES, data, StandardCopyOption.REPLACE_EXISTING);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachTabShowsItsOwnCategory() throws Exception {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        for (int page = 0; page < CATEGORIES.length; page++) {
            tabs.getTabAt(page).select();
            List<String> expected = new ArrayList<String>();
            for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                String[] row = line.split("\t");
                if (row[0].equals(CATEGORIES[page])) {
                    // Columns 2 and 3 give the tile's two halves, each with its first letter
                    // uppercased: a row holding sky air and airline there expects Sky air /
                    // Airline.
                    expected.add(capitalized(row[2]) + " / " + capitalized(row[3]));
                }
            }
            // Rows are expected in file order, and the category name labels any failure.
            assertEquals(CATEGORIES[page], expected, AppLauncher.tiles(AppLauncher.waitForPage(activity)));
        }
    }

    @Test
    public void tappingATileOpensItsCompletedLink() throws Exception {
        GridView grid = AppLauncher.waitForPage(activity);
        assertEquals("http://www.example-air.test", tap(grid, 0).getDataString());
        assertEquals("http://www.example-fly.test", tap(grid, 1).getDataString());
        Intent opened = tap(grid, 2);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example-jet.test", opened.getDataString());
        // With no package named com.android.chrome installed, the view intent names no package, so
        // the system picks the handler.
        assertNull(opened.getPackage());

        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        // Once that package exists in the shadow package manager, the next tap must address its
        // intent to it; tab 5 is the translator page.
        shadowOf(activity.getPackageManager()).installPackage(chrome);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(5).select();
        opened = tap(AppLauncher.waitForPage(activity), 0);
        assertEquals("http://example-words.test", opened.getDataString());
        assertEquals("com.android.chrome", opened.getPackage());
    }

    @Test
    public void refreshFetchesTheShownPageAgain() throws Exception {
        AppLauncher.waitForPage(activity);
        // The file is edited after the first load, so only the refresh can bring in the new title.
        Files.write(data, new String(Files.readAllBytes(data), StandardCharsets.UTF_8)
                .replace("sky air", "blue air").getBytes(StandardCharsets.UTF_8));
        SwipeRefreshLayout swipeRefresh = refresh(activity);
        // MainActivity turns the spinner off right after calling the listener, so it is already
        // off here.
        assertFalse(swipeRefresh.isRefreshing());
        assertEquals("Blue air / Airline", AppLauncher.tiles(AppLauncher.waitForPage(activity)).get(0));
    }

    @Test
    public void anErrorStatusLeavesThePageEmptyAndTheAppGoesOn() throws Exception {
        AppLauncher.waitForPage(activity);
        List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
        // With no bus_booking rows the server answers 404, which must leave the page with no tiles
        // and its loading dialog closed.
        lines.removeIf(line -> line.startsWith("bus_booking\t"));
        Files.write(data, lines, StandardCharsets.UTF_8);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        assertEquals(0, AppLauncher.waitForPage(activity).getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The next tab still loading shows that the error left the app working.
        tabs.getTabAt(2).select();
        assertEquals("Rail pass / Train", AppLauncher.tiles(AppLauncher.waitForPage(activity)).get(0));
    }

    @Test
    public void aSiteWithNoTitleOrCategoryShowsBlankText() throws Exception {
        AppLauncher.waitForPage(activity);
        Files.write(data, new String(Files.readAllBytes(data), StandardCharsets.UTF_8)
                .replace("sky air\tairline", "\t").getBytes(StandardCharsets.UTF_8));
        refresh(activity);
        assertEquals(" / ", AppLauncher.tiles(AppLauncher.waitForPage(activity)).get(0));
    }

    @Test
    public void eachPageTakesItsFetchedRowsOnTheMainThread() throws Exception {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        for (int page = 0; page < CATEGORIES.length; page++) {
            tabs.getTabAt(page).select();
            AppLauncher.waitForPage(activity);
            refresh(activity);
            waitForFetch();
            GridView grid = (GridView) activity.findViewById(R.id.gridData);
            // Once the fetch itself has ended but before the main looper runs, the refreshed grid
            // must still be empty. Rows reach the adapter only through a main-thread step, which
            // waitForPage's idling performs next.
            assertEquals(CATEGORIES[page], 0, grid.getAdapter().getCount());
            assertTrue(CATEGORIES[page], AppLauncher.waitForPage(activity).getCount() > 0);
        }
    }

    @Test
    public void closingTheScreenWhileAPageLoadsClosesItsDialog() throws Exception {
        for (int page = 0; page < CATEGORIES.length; page++) {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            ((TabLayout) screen.get().findViewById(R.id.tabs)).getTabAt(page).select();
            AppLauncher.waitForPage(screen.get());
            refresh(screen.get());
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Destroying the screen while the refresh's loading dialog shows must dismiss that
            // dialog. The fetch is then allowed to finish so it cannot spill into the next pass.
            screen.pause().stop().destroy();
            assertFalse(CATEGORIES[page], loading.isShowing());
            waitForFetch();
            AppLauncher.waitForPage(screen.get());
        }
    }

    // a swipe ends in the listener that MainActivity gave the layout once the spinner's animation has run,
    // which takes frames drawn on a screen: call that listener as the animation's end does
    private static SwipeRefreshLayout refresh(MainActivity activity) throws Exception {
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh);
        // mListener is SwipeRefreshLayout's private field for the listener that MainActivity set,
        // so this helper depends on that field's name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first so that the state matches a real pull and the listener's setRefreshing(false)
        // has something to clear.
        swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
        return swipeRefresh;
    }

    // AsyncTask runs its background work in turn, so a task queued now ends after the page's fetch
    private static void waitForFetch() throws Exception {
        // An empty task whose completion is the signal; get throws TimeoutException if ten seconds
        // pass first.
        FutureTask<Void> after = new FutureTask<Void>(() -> { }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
    }

    private static String capitalized(String text) {
        // Needs non-empty text, because substring throws StringIndexOutOfBoundsException on an
        // empty string.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    private Intent tap(GridView grid, int position) {
        // The position doubles as the item id. getNextStartedActivity hands back and removes the
        // intent the tap started, or gives null if there is none.
        grid.performItemClick(grid, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }
}
