/*
 * Checks three util helpers in a Robolectric app: ImageUtils.decodeBitmap's observable for a good
 * and a bad resource id, SnackbarFactory's text and background colour, and KeepAliveService's
 * manifest entry and binder.
 */
package com.priletia.onlineshopping.sites.webviewtest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.priletia.onlineshopping.sites.MainActivity;
import com.priletia.onlineshopping.sites.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    @Test
    public void decodeBitmapEmitsTheDrawableOrEndsInError() {
        Context context = RuntimeEnvironment.getApplication();
        TestSubscriber<Bitmap> decoded = new TestSubscriber<Bitmap>();
        ImageUtils.decodeBitmap(context, R.drawable.blankimg).subscribe(decoded);
        decoded.assertNoErrors();
        decoded.assertCompleted();
        // A drawable resource must give exactly one 48 by 48 bitmap, followed by completion.
        assertEquals(48, decoded.getOnNextEvents().get(0).getWidth());
        assertEquals(48, decoded.getOnNextEvents().get(0).getHeight());

        TestSubscriber<Bitmap> failed = new TestSubscriber<Bitmap>();
        // A layout id is not an image. The observable must report NullPointerException through
        // onError and emit nothing, so subscribe itself does not throw.
        ImageUtils.decodeBitmap(context, R.layout.row_fragment).subscribe(failed);
        failed.assertNoValues();
        failed.assertError(NullPointerException.class);
    }

    @Test
    public void snackbarShowsTheTextOnThePrimaryColour() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Snackbar snackbar = SnackbarFactory.createSnackbar(activity, activity.findViewById(R.id.container), "text");
        // snackbar_text is the design library's id for the message TextView inside the snackbar's
        // view.
        TextView text = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("text", text.getText().toString());
        // The background must be a plain ColorDrawable of colorPrimary; any other drawable fails
        // the cast.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary),
                ((ColorDrawable) snackbar.getView().getBackground()).getColor());
    }

    @Test
    public void keepAliveServiceIsDeclaredAndBinds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException for a service missing from the manifest, so
        // reaching the next line proves the service is declared.
        assertNotNull(context.getPackageManager().getServiceInfo(new ComponentName(context, KeepAliveService.class), 0));
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class).create().get();
        IBinder binder = service.onBind(new Intent(context, KeepAliveService.class));
        assertTrue(binder.isBinderAlive());
        // A second bind returns the very same binder, so the service holds one binder rather than
        // building one per call.
        assertSame(binder, service.onBind(new Intent(context, KeepAliveService.class)));
    }
}
