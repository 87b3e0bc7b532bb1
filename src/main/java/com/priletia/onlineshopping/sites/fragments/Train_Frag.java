/*
 * Loads train-booking entries from a remote JSON endpoint into a grid and opens a tapped entry's
 * link in a Custom Tab. onCreateView launches a JSONAsyncTask, attaches an ActorAdapter over the
 * actors list, and registers item-click and activity refresh handlers. The task downloads and
 * parses rows on a worker thread, then on the main thread copies them into actors and notifies the
 * adapter. A tap turns the stored link into a full URL, keeps it in SITE_URL and opens it in a
 * toolbar-styled Custom Tab, aimed at the browser package when that package is installed.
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

public class Train_Frag extends Fragment {

    /**
     * The list the grid adapter reads; it is replaced by a new empty list on view creation and on
     * refresh, and each task appends to whichever list is current when it completes.
     */
    ArrayList<Actors> actors;
    ActorAdapter adapter;
    JSONAsyncTask task;
    public String getUrl="";
    PackageManager packageManager;
    /**
     * Controls whether the Custom Tab intent names the browser package; it is computed once per
     * view creation, not per tap.
     */
    boolean chromeInstalled=true;
    View rootView;

    /**
     * Static, so every instance of this fragment class sees the most recently opened URL.
     */
    public static String SITE_URL;
    CustomTabsIntent customTabsIntent;
    CustomTabsIntent.Builder customTabsBuilder;

    /**
     * Looks the package up with no flags; a NameNotFoundException is taken to mean it is not
     * installed.
     */
    private boolean isPackageInstalled(String chromePackage, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(chromePackage,0);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }


    /**
     * Draws a drawable resource onto an ARGB_8888 bitmap of its intrinsic width and height, since
     * the close-button setter needs a Bitmap; returns null if no drawable is resolved.
     */
    private Bitmap drawableResToBitmap(@DrawableRes int drawableRes){
        Drawable drawable = AppCompatResources.getDrawable(getActivity(), drawableRes);
        if(drawable==null) return null;

        // On API levels below 21 the drawable goes through DrawableCompat and is mutated, so it
        // does not share state with other uses of the resource.
        if(Build.VERSION.SDK_INT < 21)
            drawable = DrawableCompat.wrap(drawable).mutate();

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds spanning the canvas, draw would paint nothing and leave the bitmap
        // transparent.
        drawable.setBounds(0,0,canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    public Train_Frag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.frag_allinone, container, false);

        // The list is created first so the adapter and the task's completion step share it; the
        // fetched rows appear only after this method has returned.
        actors = new ArrayList<Actors>();
        (task = new JSONAsyncTask()).execute("https://shop-api.example/api/product/train_booking.php");


        GridView gridView = (GridView) rootView.findViewById(R.id.gridData);
        adapter = new ActorAdapter(getActivity(), R.layout.row_fragment, actors);
        gridView.setAdapter(adapter);

// -----------------link opening-----------------------------------------------init-------------------
        packageManager= getContext().getPackageManager();
        chromeInstalled=isPackageInstalled("com.android.chrome",packageManager);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getUrl="";
                // The click position i maps straight into actors, because the adapter was built
                // from that list.
                getUrl+=actors.get(i).getLink();

                // add a missing scheme (and "www.") to the stored link
                String url = getUrl;
                if(!getUrl.startsWith("www.") && !getUrl.startsWith("http://") && !getUrl.startsWith("https://"))
                    url="http://www."+getUrl;
                else {
                    if (getUrl.startsWith("www.") && !getUrl.startsWith("http://") && !getUrl.startsWith("https://")) {
                        url = "http://" + getUrl;
                    }
                }
                SITE_URL=url;
// ------------------------------------------------------------------------------------------------Load Website----------------------------------------------
                // an icon used for the close button.
                Bitmap icon= drawableResToBitmap(R.drawable.ic_arrow_back_white_24dp);

                customTabsBuilder = new CustomTabsIntent.Builder();
                // set the icon you want to use.
                customTabsBuilder.setCloseButtonIcon(icon);

                // set toolbar colors
                customTabsBuilder.setToolbarColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
                customTabsBuilder.setSecondaryToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));


                customTabsIntent = customTabsBuilder.build();

               // With no browser package present, the intent stays unpinned and the system picks
               // the handler.
               if(chromeInstalled)
                    customTabsIntent.intent.setPackage("com.android.chrome");

                customTabsIntent.launchUrl(getActivity(), Uri.parse(SITE_URL));
            }

        });
// -----------------Swipe to refresh--------------------------------------------------------------------------
        MainActivity activity = (MainActivity)getActivity();
        // Each refresh rebuilds the list, starts a new task and binds a new adapter to the same
        // grid view.
        activity.setFragmentRefreshListener(new MainActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                // Assigning the new list before executing the task matters, because finishLoading
                // reads actors only when it runs.
                actors = new ArrayList<Actors>();
                (task = new JSONAsyncTask()).execute("https://shop-api.example/api/product/train_booking.php");

                GridView gridView = (GridView) rootView.findViewById(R.id.gridData);
                adapter = new ActorAdapter(getActivity(), R.layout.row_fragment, actors);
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
            task.progressDialog.dismiss();
        }
    }

    /**
     * Executes onPreExecute, doInBackground on a worker thread, then onPostExecute. Rows are
     * gathered in fetched, owned by this run, and moved into actors only on the main thread.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progressDialog;
        ArrayList<Actors> fetched = new ArrayList<Actors>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressDialog.show builds and shows a default dialog, whose content is then swapped
            // for a tinted large spinner on a transparent window.
            progressDialog = ProgressDialog.show(getActivity(), null, null);

            ProgressBar mSpinner = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
            mSpinner.getIndeterminateDrawable().setColorFilter(Color.parseColor("#53CBF1"), PorterDuff.Mode.SRC_IN);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(mSpinner);
            // Cannot be cancelled by the user; finishLoading or onDestroy must close it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... urls) {
            HttpClient httpclient = new DefaultHttpClient();
            try {

                HttpGet httpGet = new HttpGet(urls[0]);
                HttpResponse response = httpclient.execute(httpGet);

                int status = response.getStatusLine().getStatusCode();

                // Responses other than 200 are not parsed, and the method returns false with
                // fetched empty.
                if (status == 200) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);

                    JSONObject jsono = new JSONObject(data);
                    // Parsing requires a top-level object with an array under response; otherwise
                    // JSONException is thrown.
                    JSONArray jarray = jsono.getJSONArray("response");

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);

                        Actors actor = new Actors();
                        // A missing key makes getString throw JSONException and stops the loop;
                        // rows already parsed remain in fetched.
                        actor.setName(object.getString("sub_id"));
                        actor.setDescription(object.getString("subcat_title"));
                        actor.setCategory(object.getString("category_type"));

                        actor.setLink(object.getString("link"));
                        // The image value is a file name joined to the image base path to produce
                        // a full URL.
                        actor.setImage("https://shop-api.example/api/image/"+object.getString("image"));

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
                // Executes whether parsing succeeded or threw, shutting down the client's
                // connections.
                httpclient.getConnectionManager().shutdown();
            }
            return false;
        }
        /**
         * Runs on the main thread and ignores result, so whatever fetched holds is appended; an
         * empty fetched leaves the grid as it was.
         */
        protected void finishLoading(Boolean result) {

            progressDialog.cancel();
            actors.addAll(fetched);
            adapter.notifyDataSetChanged();
        }

        protected void onPostExecute(Boolean result) {
            finishLoading(result);
        }
    }

}
