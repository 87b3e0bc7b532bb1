/*
 * Stand-in for the Android device that hosts the app: starts the site-list stand-in (sitelist.SiteListServer),
 * launches MainActivity under Robolectric as a launcher tap would, waits until the shown page has loaded,
 * prints what the screen shows (the tabs, and each tile's title and category) and writes a screenshot to
 * target/screenshot.png. It is run by the README's start command, not by the test command.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.priletia.onlineshopping.sites.MainActivity;
import com.priletia.onlineshopping.sites.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sitelist.SiteListServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        SiteListServer server = new SiteListServer(SiteListServer.SITES);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = waitForPage(activity);
            TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("Tab: " + tabs.getTabAt(i).getText()
                        + (i == tabs.getSelectedTabPosition() ? " (shown)" : ""));
            }
            for (String tile : tiles(grid)) {
                System.out.println("Tile: " + tile);
            }
            // let the tile images arrive before the screenshot; Picasso hands them on in batches after a delay
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            OutputStream out = new FileOutputStream("target/screenshot.png");
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            server.stop();
        }
    }

    /** Waits, ten seconds at the most, until the shown page's fetch has ended (its progress dialog is gone). */
    public static GridView waitForPage(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog progress = ShadowDialog.getLatestDialog();
            if (progress != null && !progress.isShowing()) {
                break;
            }
            Thread.sleep(100);
        }
        return (GridView) activity.findViewById(R.id.gridData);
    }

    /** Each tile of the grid as "title / category", as the page's adapter shows it. */
    public static List<String> tiles(GridView grid) {
        List<String> tiles = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            tiles.add(((TextView) tile.findViewById(R.id.tvCatTitle)).getText() + " / "
                    + ((TextView) tile.findViewById(R.id.tvCategory)).getText());
        }
        return tiles;
    }
}
