/*
 * Lists bus booking sites in a grid and opens a tapped entry in a Custom Tab. A JSONAsyncTask
 * started from onCreateView fetches and parses the listing off the UI thread, then merges it into
 * the actors list the adapter is bound to and refreshes the grid. Clicking an entry completes its
 * link into an absolute URL and launches it, in Chrome when that package is present.
 * MainActivity's refresh callback rebuilds the list and adapter and fetches again, and onDestroy
 * closes the running task's loading dialog.
 */
package com.priletia.onlineshopping.sites.fragments;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.priletia.onlineshopping.sites.MainActivity;
import com.priletia.onlineshopping.sites.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for bus booking sites.
 */
public class Busbook_Frag extends Fragment {

    ArrayList<Actors> actors;
    ActorAdapter adapter;
    JSONAsyncTask task;
    View rootView;
    CustomTabsIntent tabsIntent;
    CustomTabsIntent.Builder tabsBuilder;
    /**
     * Static field shared by all instances of this class; it holds the URL of the most recent
     * launch.
     */
    public static String SITE_URL;
    public String getUrl = "";
    /**
     * Replaced in onCreateView by the result of the Chrome package check; when false, no package
     * is set on the tab intent.
     */
    boolean useChrome = true;

    PackageManager packageManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The lookup throws NameNotFoundException for a missing package, and catching it is how "not
     * installed" is reported.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Draws the resource, which may be a vector, into an ARGB bitmap sized to its intrinsic
     * dimensions for use as the tab's close button. Gives null if the resource is not found.
     */
    private Bitmap drawableToBitmap(@DrawableRes int drawableRes) {
        Drawable vectorDrawable = AppCompatResources.getDrawable(getActivity(), drawableRes);
        if (vectorDrawable == null) {
            /* Resource not found */
            return null;
        }
        // On API levels under 21 the drawable is compat-wrapped and mutated, so drawing it does
        // not touch state shared with other instances of the resource.
        if (Build.VERSION.SDK_INT < 21) {
            vectorDrawable = DrawableCompat.wrap(vectorDrawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth() , vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without full-canvas bounds the drawable keeps its initially empty bounds and renders
        // nothing.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_allinone, container, false);
        // The download begins before the adapter is created. onPostExecute is posted to the UI
        // thread and cannot run until this method returns, so adapter is set by then.
        actors = new ArrayList<Actors>();

        (task = new JSONAsyncTask()).execute("https://shop-api.example/api/product/bus_booking.php");

        GridView imageGrid = (GridView) rootView.findViewById(R.id.gridData);
        adapter = new ActorAdapter(getActivity(), R.layout.row_fragment, actors);
        imageGrid.setAdapter(adapter);
        packageManager = getContext().getPackageManager();

        useChrome = isPackageInstalled("com.android.chrome", packageManager);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Concatenating "" makes a null link the string "null" instead of raising an
                // exception.
                getUrl = actors.get(position).getLink() + "";

                String siteUrl = getUrl;
                if (!getUrl.startsWith("www.") && !getUrl.startsWith("http://") && !getUrl.startsWith("https://")){
                    siteUrl = "http://www." + getUrl;
                } else if(getUrl.startsWith("www.") && !getUrl.startsWith("http://") && !getUrl.startsWith("https://")){
                    siteUrl = "http://" + getUrl;
                }

                SITE_URL=siteUrl;
                // The icon, builder and intent are created fresh for each click.
                Bitmap backArrow = drawableToBitmap(R.drawable.ic_arrow_back_white_24dp);

                tabsBuilder = new CustomTabsIntent.Builder();
                tabsBuilder.setCloseButtonIcon(backArrow);
                tabsBuilder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                tabsBuilder.setSecondaryToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                tabsIntent = tabsBuilder.build();
                // Setting the package routes the tab to Chrome; otherwise the system resolves the
                // intent to another browser.
                if (useChrome) {
                    tabsIntent.intent.setPackage("com.android.chrome");
                }
                tabsIntent.launchUrl(getActivity(), Uri.parse(SITE_URL));
            }
        });
        // Receive callback from MainActivity and refresh data accordingly
        ((MainActivity) getActivity())
                .setFragmentRefreshListener(new MainActivity.FragmentRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // A new list and adapter replace the fields. The new task appends to
                        // whatever actors holds when it finishes, which is this list.
                        actors = new ArrayList<Actors>();

                        (task = new JSONAsyncTask()).execute("https://shop-api.example/api/product/bus_booking.php");
                        GridView imageGrid = (GridView) rootView.findViewById(R.id.gridData);
                        adapter = new ActorAdapter(getActivity(), R.layout.row_fragment, actors);
                        imageGrid.setAdapter(adapter);
                        // The adapter is empty here; its rows fill in when onPostExecute adds the
                        // fetched items and notifies.
                        adapter.notifyDataSetChanged();

                    }
                });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a loading dialog goes with the screen that shows it
        if (task != null) {
            // onPreExecute runs synchronously inside execute, so progressDialog is already set for
            // any task stored in this field.
            task.progressDialog.dismiss();
        }
    }

    /**
     * Each execute fetches the listing at its first URL parameter. Parsed items are held in
     * fetched on the worker thread and merged into actors only in onPostExecute, so the adapter's
     * list is touched only on the UI thread.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialog progressDialog;
        ArrayList<Actors> fetched = new ArrayList<Actors>();

        private JSONAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates a modal dialog with a see-through background whose only content is a large,
            // tinted, indeterminate spinner; back cannot dismiss it.
            progressDialog = ProgressDialog.show(getActivity(), null, null);
            ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#53CBF1"), PorterDuff.Mode.SRC_IN);//ProgressBar Color
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(progressBar);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // result is ignored and fetched is merged regardless. A failed request therefore adds
            // nothing, and a JSON error partway through keeps the items parsed before it.
            progressDialog.cancel();
            actors.addAll(fetched);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return fetchActors(params[0]);
        }

        /**
         * Expects an object with a "response" array of items holding sub_id, subcat_title,
         * category_type, link and image. Returns true only for a 200 response with all items read,
         * and false for other statuses, I/O errors or absent keys.
         */
        protected Boolean fetchActors(String url) {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response = httpClient.execute(httpGet);

                if (response.getStatusLine().getStatusCode() == 200) {
                    // OK
                    String entityResponse = EntityUtils.toString(response.getEntity());
                    JSONObject jsonResponse = new JSONObject(entityResponse);
                    JSONArray jsonArray = jsonResponse.getJSONArray("response");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Actors actor = new Actors();

                        actor.setName(jsonObject.getString("sub_id"));
                        actor.setDescription(jsonObject.getString("subcat_title"));
                        actor.setCategory(jsonObject.getString("category_type"));
                        actor.setLink(jsonObject.getString("link"));
                        // Only a file name comes back for the image; the full URL is built by
                        // prefixing the fixed image path.
                        actor.setImage("https://shop-api.example/api/image/" + jsonObject.getString("image"));

                        fetched.add(actor);

                    }
                    return true;

                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Executes whether parsing succeeded, failed or was skipped, so the client's
                // connections are released every time.
                httpClient.getConnectionManager().shutdown();
            }
            return false;
        }

    }
}
