/*
 * Builds a short-duration Snackbar whose background uses the app's primary colour. The snackbar is
 * returned without being shown, so the caller must call show() on it.
 */
package com.priletia.onlineshopping.sites.webviewtest.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.priletia.onlineshopping.sites.R;

public class SnackbarFactory {

    public static Snackbar createSnackbar(Context context,
                                          View parent,
                                          String content) {
        Snackbar snackbar = Snackbar.make(parent,
                                          content,
                                          Snackbar.LENGTH_SHORT);

        View view = snackbar.getView();
        // Replaces the default background of the snackbar's view with the theme's primary colour
        // resource.
        int color = context.getResources().getColor(R.color.colorPrimary);
        view.setBackgroundColor(color);

        return snackbar;
    }

}
