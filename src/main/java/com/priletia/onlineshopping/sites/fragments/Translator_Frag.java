/*
 * Shows a grid of sites fetched from the translator list endpoint and opens a tapped site in a
 * Custom Tab. onCreateView builds an empty actors list and adapter, then starts a JSONAsyncTask
 * that parses the server's JSON into Actors objects on a worker thread and adds them to that list
 * on the UI thread. A refresh listener registered on MainActivity repeats the same setup with a
 * fresh list and adapter. A tap normalises the row's link into SITE_URL and launches it with a
 * styled toolbar, pinned to Chrome when Chrome is installed.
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
import com.priletia.onlineshopping.sites.utils.Constants;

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

public class Translator_Frag extends Fragment {

    View rootView;

    ArrayList<Actors> actors;
    ActorAdapter adapter;
    JSONAsyncTask task;

    /**
     * Raw link of the last tapped row. SITE_URL is static, so it holds the last URL launched by
     * any instance.
     */
    public String getUrl = "";
    /**
     * Overwritten in onCreateView by the installed-package check before any tap can read it.
     */
    boolean useChrome = true;
    CustomTabsIntent.Builder tabsBuilder;
    CustomTabsIntent customTabsIntent;
    PackageManager packageManager;
    public static String SITE_URL;

    // Drawable to Bitmap

    private Bitmap loadDrawableBitmap(@DrawableRes int drawableRes) {
        // Renders the drawable at its intrinsic size into a new ARGB bitmap, since the Custom Tabs
        // close button takes a Bitmap. Returns null when the resource does not resolve.
        Drawable d = AppCompatResources.getDrawable(getActivity(), drawableRes);
        if (d == null) {
            return null;
        }
        // Below API 21 the drawable is wrapped and mutated so drawing works on a private copy and
        // not on shared drawable state.
        if (Build.VERSION.SDK_INT < 21) {
            d = DrawableCompat.wrap(d).mutate();
        }
        // Setting bounds to the full canvas makes the drawable fill the bitmap exactly, for
        // example 24x24 for a 24dp icon at mdpi.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }


    // package manager
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Flag 0 requests no extra package details; only whether the lookup throws
            // NameNotFoundException matters.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView=inflater.inflate(R.layout.frag_allinone,container,false);

        // The list must exist before the task starts, because the task's completion adds its
        // results to this field.
        actors = new ArrayList<Actors>();
        (task = new JSONAsyncTask()).execute(Constants.translatorURL);

        GridView gv = (GridView) rootView.findViewById(R.id.gridData);
        adapter = new ActorAdapter(getActivity(), R.layout.row_fragment, actors);
        gv.setAdapter(adapter);

        // Open links in Chrome when it is installed
        packageManager = getContext().getPackageManager();
        // Decided once per view creation; installing or removing Chrome later takes effect only on
        // the next onCreateView.
        useChrome = isPackageInstalled("com.android.chrome", packageManager);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                getUrl = ""+actors.get(position).getLink();
                if (!getUrl.startsWith("www.") &&
                        !getUrl.startsWith("http://") &&
                        !getUrl.startsWith("https://"))
                {
                    SITE_URL="http://"+getUrl ;
                }
                else if (getUrl.startsWith("www.")&&
                        !getUrl.startsWith("http://") &&
                        !getUrl.startsWith("https://"))
                {
                    SITE_URL="http://"+getUrl;
                }
                else if (getUrl.startsWith("www.")&&
                        !getUrl.startsWith("https://")){
                    SITE_URL="https://"+getUrl ;

                }
                else {
                    SITE_URL=getUrl;
                }

                // change icon
                Bitmap b = loadDrawableBitmap(R.drawable.ic_arrow_back_white_24dp);

                // A new builder is made on each tap, so every launch gets the back-arrow close
                // icon and the primary colour on both toolbars.
                tabsBuilder = new CustomTabsIntent.Builder();
                tabsBuilder.setCloseButtonIcon(b);
                tabsBuilder.setToolbarColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
                tabsBuilder.setSecondaryToolbarColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
                customTabsIntent  = tabsBuilder.build();

                // Pinning the package makes the tab open in Chrome rather than in whatever browser
                // the system would choose.
                if (useChrome)
                    customTabsIntent.intent.setPackage("com.android.chrome");
                customTabsIntent.launchUrl(getActivity(), Uri.parse(SITE_URL));
            }
        });

        ((MainActivity)getActivity()).setFragmentRefreshListener(new MainActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                // Replaces the list and the adapter rather than clearing them. A task still
                // running from earlier reads the actors and adapter fields only when it finishes,
                // so its results land in whichever list is current at that point.
                actors = new ArrayList<Actors>();

                (task = new JSONAsyncTask()).execute(Constants.translatorURL);

                GridView gv = (GridView) rootView.findViewById(R.id.gridData);
                adapter = new ActorAdapter(getActivity(), R.layout.row_fragment, actors);
                gv.setAdapter(adapter);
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
            // The dialog is non-cancelable and belongs to this screen, so it is dismissed here in
            // case the task has not finished yet.
            task.progressDialog.dismiss();
        }
    }

    /**
     * Only the first URL passed to execute is fetched. Parsed rows are collected in fetched and
     * handed to the shared list only in onPostExecute, so the adapter's list changes only on the
     * UI thread.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog progressDialog;
        /**
         * Filled only on the worker thread by doInBackground.
         */
        ArrayList<Actors> fetched = new ArrayList<Actors>();

        private JSONAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown with no title or message; its content is then replaced by a large tinted
            // spinner on a transparent window.
            progressDialog=ProgressDialog.show(getActivity(), null,null);
            ProgressBar progressBar = new ProgressBar(getActivity(),null,android.R.attr.progressBarStyleLarge);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#53CBF1"), PorterDuff.Mode.SRC_IN);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(progressBar);
            // The user cannot back out, so the grid stays blocked until dismissAndNotify cancels
            // the dialog.
            progressDialog.setCancelable(false);
            progressDialog.show();}

        @Override
        protected Boolean doInBackground(String... urls) {
            HttpClient httpclient = new DefaultHttpClient();
            try {

                HttpGet httpGet = new HttpGet(urls[0]);
                HttpResponse response = httpclient.execute(httpGet);

                int status = response.getStatusLine().getStatusCode();

                // Any status other than 200 skips parsing and falls through to return false.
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
                        // The JSON image field is a file name, turned into a full URL by prefixing
                        // the shared image base.
                        actor.setImage(Constants.Images_URL + object.getString("image"));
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
                // Runs on success and on every caught error, so the client's connections are
                // released either way.
                httpclient.getConnectionManager().shutdown();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissAndNotify(result);
        }
        protected void dismissAndNotify(Boolean result)
        {
            progressDialog.cancel();
            // The result flag is not checked. On failure fetched holds whatever rows were parsed
            // before the error, possibly none, and those are still added.
            actors.addAll(fetched);
            adapter.notifyDataSetChanged();
        }
    }
}
