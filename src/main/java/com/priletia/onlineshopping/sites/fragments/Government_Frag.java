/*
 * Lists government-job link entries from a fixed JSON endpoint in a grid and opens the tapped one
 * in a Custom Tab. onCreateView inflates the layout, starts a JSONAsyncTask on the endpoint and
 * binds an ActorAdapter to actorList. The task parses entries into its own list in the background,
 * then on the UI thread appends them to actorList and notifies the adapter. Taps complete the
 * entry's link into an absolute URL and launch it, pinned to Chrome if installed. A MainActivity
 * refresh rebuilds the list, adapter and task, and onDestroy closes the current task's spinner
 * dialog.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Government_Frag extends Fragment {

    ActorAdapter adapter;
    JSONAsyncTask task;
    View rootView;
    /**
     * Shared by the adapter and the task; onLoadFinished reads this field at completion, so
     * results go to the list current at that time.
     */
    ArrayList<Actors> actorList;
    /**
     * Static, so the last opened URL is kept per class, not per instance.
     */
    public static String SITE_URL;

    public String getUrl="";

    /**
     * Computed in onCreateView; when true, Custom Tabs are launched with the Chrome package set.
     */
    boolean chromeInstalled = true;
    PackageManager packageManager;

    /**
     * A missing package makes getPackageInfo throw NameNotFoundException, which becomes false.
     */
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    CustomTabsIntent.Builder tabsBuilder;
    CustomTabsIntent customTabs;

    /**
     * Draws a drawable resource at its intrinsic size into an ARGB_8888 bitmap for the Custom Tab
     * close button; returns null if the resource does not load.
     */
    private Bitmap drawableToBitmap(@DrawableRes int ResId) {
        Drawable drawable = AppCompatResources.getDrawable(getActivity(), ResId);
        if (drawable == null) {
            return null;
        }
        // On API levels below 21 the drawable is wrapped and mutated, so changes stay local to
        // this copy.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds equal the canvas size, so the drawable covers the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public Government_Frag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_allinone, container, false);

        // Created before the task starts, because the task's completion appends into this field.
        actorList = new ArrayList<Actors>();
        (task = new JSONAsyncTask()).execute("https://catalog.example/api/product/goverment_job.php");

        final GridView gridView = (GridView) rootView.findViewById(R.id.gridData);
        adapter = new ActorAdapter(getActivity(), R.layout.row_fragment, actorList);
        gridView.setAdapter(adapter);

        packageManager = getContext().getPackageManager();
        chromeInstalled = isPackageInstalled("com.android.chrome", packageManager);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The empty-string prefix makes a null link read as "null".
                getUrl = "" + actorList.get(position).getLink();


                String site = null;
                if ( !getUrl.startsWith("www.") && !getUrl.startsWith("http://") && !getUrl.startsWith("https://") ){

                    site = "http://www." + getUrl;

                }else {
                    if ( getUrl.startsWith("www.") && !getUrl.startsWith("http://") && !getUrl.startsWith("https://") ){

                        site = "http://" + getUrl;

                    }else {
                        site = getUrl;
                    }
                }
                SITE_URL = site;

                Bitmap bitmap = drawableToBitmap(R.drawable.ic_arrow_back_white_24dp);
                // Built fresh on each tap, with both toolbars in the primary colour and the
                // rendered bitmap as the close icon.
                tabsBuilder = new CustomTabsIntent.Builder();
                tabsBuilder.setCloseButtonIcon(bitmap);
                tabsBuilder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                tabsBuilder.setSecondaryToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                customTabs = tabsBuilder.build();
                // When Chrome is absent no package is set, and Android chooses the handler for the
                // intent.
                if (chromeInstalled) {
                    customTabs.intent.setPackage("com.android.chrome");
                }
                customTabs.launchUrl(getActivity(), Uri.parse(SITE_URL));
            }
        });

        //Reload data on refresh
        ((MainActivity) getActivity()).setFragmentRefreshListener(new MainActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                // Swaps in new objects instead of clearing; the new task appends to whatever
                // actorList holds when it completes.
                actorList = new ArrayList<Actors>();
                (task = new JSONAsyncTask()).execute("https://catalog.example/api/product/goverment_job.php");

                final GridView gridView = (GridView) rootView.findViewById(R.id.gridData);
                adapter = new ActorAdapter(getActivity(), R.layout.row_fragment, actorList);
                gridView.setAdapter(adapter);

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
            // Reaches only the dialog of the latest task, since each refresh reassigns task.
            task.progressDialog.dismiss();
        }
    }

    /**
     * Background loader: onPreExecute shows a spinner that cannot be cancelled, doInBackground
     * calls loadActors, and onPostExecute calls onLoadFinished to publish the results to the
     * fragment's list.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog progressDialog;
        /**
         * Written on the worker thread and read on the UI thread only after the background step
         * ends.
         */
        ArrayList<Actors> fetched = new ArrayList<Actors>();

        private JSONAsyncTask() {
        }

        /**
         * GETs urls[0]; only on status 200 is the body parsed, as an object with a "response"
         * array of entries. Returns true after every entry is parsed; a non-200 status, an I/O or
         * parse failure, or a missing key yields false.
         */
        protected Boolean loadActors(String... urls) {
            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(urls[0]);
                HttpResponse response = httpclient.execute(httpGet);

                int status = response.getStatusLine().getStatusCode();

                if (status == 200) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);

                    JSONObject jsono = new JSONObject(data);
                    JSONArray jarray = jsono.getJSONArray("response");

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);

                        Actors actor = new Actors();
                        actor.setName(object.getString("sub_id"));
                        actor.setDescription(object.getString("subcat_title"));
                        actor.setCategory(object.getString("category_type"));
                        actor.setLink(object.getString("link"));

                        // The image value is a file name joined to a fixed image base URL.
                        actor.setImage("https://catalog.example/api/image/" + object.getString("image"));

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
                // Executes on every path, so the client's connections are released after each
                // load.
                httpclient.getConnectionManager().shutdown();
            }
            return false;
        }

        /**
         * The result flag is not checked: after a failure, fetched is empty or holds the entries
         * parsed before the JSON error, and those are appended anyway.
         */
        protected void onLoadFinished(Boolean result) {
            progressDialog.cancel();
            actorList.addAll(fetched);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return this.loadActors(strings);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            this.onLoadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // ProgressDialog.show builds and displays the dialog; the window background is then
            // made transparent and the content swapped for a large spinner.
            this.progressDialog = ProgressDialog.show(getActivity(), null, null);

            //create a progress bar for the dialog
            final ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#53CBF1"), PorterDuff.Mode.SRC_IN);

            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.progressDialog.setContentView(progressBar);
            // Not cancelable, so the dialog closes only through onLoadFinished or onDestroy.
            this.progressDialog.setCancelable(false);

            this.progressDialog.show();
        }
    }
}
