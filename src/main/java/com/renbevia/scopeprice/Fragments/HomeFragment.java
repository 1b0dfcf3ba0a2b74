/*
 * Builds the shop's home screen: a main banner, two horizontal category rows and five poster
 * images, all filled from one JSON response. onCreateView inflates the layout, creates empty
 * poster holders and gives each row a horizontal LinearLayoutManager. onResume calls homePageData
 * while notLoaded is true. homePageData shows a progress dialog, requests the home page URL
 * through ApiHelper and parses the "data" object into fields on the callback's thread. It then
 * posts a Runnable to the UI thread that dismisses the dialog, clears notLoaded and binds the
 * images and adapters, so later resumes skip the request once a successful response has been
 * bound.
 */
package com.renbevia.scopeprice.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbevia.scopeprice.Adapters.HomeHorizontalRecyclerAdapter;
import com.renbevia.scopeprice.Classes.HomeItems;
import com.renbevia.scopeprice.Classes.HomeItems2;
import com.renbevia.scopeprice.HelperClasses.ApiHelper;
import com.renbevia.scopeprice.HelperClasses.ConstantsClass;
import com.renbevia.scopeprice.HelperClasses.CustomCallBack;
import com.renbevia.scopeprice.HelperClasses.ImageLoaderGlide;
import com.renbevia.scopeprice.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Prefixed to each lifecycle log line written under TAG, so the messages show which fragment
     * they came from.
     */
    private static final String FRAGMENT_NAME = HomeFragment.class.getSimpleName();
    private static final String COMMON_TAG = "CombinedLifeCycle";
    private static final String TAG = "check";

    /**
     * myResponseHome keeps the raw body text for both parses below; messageHome keeps the
     * "success" value, which is shown as a toast when the HTTP status is not successful.
     */
    String myResponseHome, messageHome;
    Activity activity;
    /**
     * Replaced with new lists on each successful response and handed to the two row adapters in
     * the UI Runnable.
     */
    List<HomeItems> arrayListOfFirstRowCats, arrayListOfSecondRowCats;

    RecyclerView recyclerViewFirstRowCat, recyclerViewSecondRowCat;

    /**
     * Created and shown only on the first homePageData call while it is null; the callback
     * dismisses it on every path except the read failure, which goes to onFailure.
     */
    ProgressDialog progressDialogSites;

    ImageView imageViewMainBanner, imageViewPoster1, imageViewPoster2, imageViewPoster3, imageViewSecPoster1, imageViewSecPoster2;

    String stringMainBanner;

    /**
     * Created in onCreateView so the setters in the callback and the getters in the UI Runnable
     * have objects to work on even when the server sends fewer posters than there are holders.
     */
    HomeItems posterOne, posterTwo, posterThree;
    HomeItems2 SecposterOne, SecposterTwo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must be an Activity, or this cast throws ClassCastException; the
        // reference is used for the dialog, the layout managers, image loading and posting work to
        // the UI thread.
        activity = (Activity) context;
        Log.i(TAG, FRAGMENT_NAME + " onAttach");

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, FRAGMENT_NAME + " onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, FRAGMENT_NAME + " onCreateView");

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // New holders on every view creation; values parsed for an earlier view are not carried
        // over.
        posterOne = new HomeItems();
        posterTwo = new HomeItems();
        posterThree = new HomeItems();
        SecposterOne = new HomeItems2();
        SecposterTwo = new HomeItems2();


        imageViewMainBanner = view.findViewById(R.id.main_banner);

        imageViewPoster1 = view.findViewById(R.id.poster_one);
        imageViewPoster2 = view.findViewById(R.id.poster_two);
        imageViewPoster3 = view.findViewById(R.id.poster_three);

        imageViewSecPoster1 = view.findViewById(R.id.second_poster_one);
        imageViewSecPoster2 = view.findViewById(R.id.second_poster_two);


        //................First Row Categories.................
        recyclerViewFirstRowCat = view.findViewById(R.id.first_row_cats);
        // Horizontal and not reversed, so each category row scrolls sideways from the left.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewFirstRowCat.setLayoutManager(layoutManager);



        //................Second Row Categories.................
        recyclerViewSecondRowCat = view.findViewById(R.id.second_row_cats);
        // A separate manager is needed because a LayoutManager can serve only one RecyclerView at
        // a time.
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewSecondRowCat.setLayoutManager(layoutManager2);

        return view;
    }




   /**
    * Starts the launcher's home screen with ACTION_MAIN and CATEGORY_HOME; FLAG_ACTIVITY_NEW_TASK
    * lets it open in its own task, which sends this app to the background without finishing it.
    */
   public void stopAppfromFragment_self_implemented() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    //........................Loading home page data.............................
    private void homePageData() {
        // A non-cancelable dialog blocks touches until the callback dismisses it.
        if(progressDialogSites == null) {
            progressDialogSites = new ProgressDialog(activity);
            progressDialogSites.setMessage("Loading .. ");
            progressDialogSites.setCancelable(false);
            progressDialogSites.setCanceledOnTouchOutside(false);
            progressDialogSites.show();
        }


        // The callback runs on OkHttp's thread, not the UI thread, so parsing happens here and all
        // view work is posted through runOnUiThread.
        ApiHelper.getUrlInstance(ConstantsClass.HOME_PAGE_URL, new CustomCallBack(progressDialogSites, activity) {
            @Override
            public void sendResponse(Response response) {

                try {
                    // The OkHttp body can be read only once, so the text is kept in a field and
                    // parsed twice below.
                    myResponseHome = response.body().string();

                } catch (IOException e) {
                    // A read failure goes to the callback's failure path; the return keeps the
                    // parsing below from running on text that was never read.
                    onFailure(null, e);
                    return;
                }
                try {
                    JSONObject mObject = new JSONObject(myResponseHome);
                    // getString throws when "success" is missing. The catch dismisses the dialog
                    // and shows a toast, but execution still continues to the status check.
                    messageHome = mObject.getString("success");
                }catch (JSONException e1) {
                    progressDialogSites.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "Server Error!");
                    e1.printStackTrace();
                }

                Log.d("zihannn", "onResponse "+myResponseHome);

                // OkHttp counts 2xx codes as successful. Only then are the data arrays parsed;
                // other codes take the else branch.
                if (response.isSuccessful()){

                    // Fresh lists for each response, so an adapter built for an earlier response
                    // never sees new items added to its list.
                    arrayListOfFirstRowCats = new ArrayList<>();
                    arrayListOfSecondRowCats = new ArrayList<>();


                    try {
                        JSONObject object = null;
                        Log.d("homeData", "onResponse "+myResponseHome);

                        // Expected shape: data holds main_banner.image_link and the arrays
                        // 1st_row_categories, 1st_row_posters, 2nd_row_posters and
                        // 2nd_row_categories.
                        object = new JSONObject(myResponseHome).getJSONObject("data");
                        JSONObject arrayMainBanner = object.getJSONObject("main_banner");

                        stringMainBanner = arrayMainBanner.getString("image_link");



                        //.............................First Row Categories...........................
                        JSONArray arrayFirstRowCats = object.getJSONArray("1st_row_categories");
                        // Each entry must have text, image_link and category_id. A missing key
                        // throws, and the remaining sections are then not parsed.
                        for (int a = 0; a < arrayFirstRowCats.length(); a++) {
                            JSONObject innerObject = arrayFirstRowCats.getJSONObject(a);
                            HomeItems homeItems = new HomeItems();

                            homeItems.setText(innerObject.getString("text"));
                            homeItems.setImageLink(innerObject.getString("image_link"));
                            homeItems.setCategoryId(innerObject.getString("category_id"));

                            arrayListOfFirstRowCats.add(homeItems);
                        }



                        //.............................First Row Posters...........................
                        JSONArray arrayFirstRowPosters = object.getJSONArray("1st_row_posters");
                        // Only the first three entries are used and extra entries are ignored;
                        // with fewer entries, the unfilled holders keep whatever values they had.
                        for (int i = 0; i < arrayFirstRowPosters.length(); i++) {
                            JSONObject objectPosters = arrayFirstRowPosters.getJSONObject(i);

                            if(i == 0) {

                                posterOne.setText(objectPosters.getString("text"));
                                posterOne.setImageLink(objectPosters.getString("image_link"));
                                posterOne.setCategoryId(objectPosters.getString("category_id"));


                            }else if(i == 1) {

                                posterTwo.setText(objectPosters.getString("text"));
                                posterTwo.setImageLink(objectPosters.getString("image_link"));
                                posterTwo.setCategoryId(objectPosters.getString("category_id"));
                            }else if(i == 2) {

                                posterThree.setText(objectPosters.getString("text"));
                                posterThree.setImageLink(objectPosters.getString("image_link"));
                                posterThree.setCategoryId(objectPosters.getString("category_id"));
                            }
                        }


                        //.............................Second Row Posters...........................
                        JSONArray arraySecondRowPosters = object.getJSONArray("2nd_row_posters");
                        // Only the first two entries are read, each needing image_link and
                        // redirect_link.
                        for (int i = 0; i < arraySecondRowPosters.length(); i++) {
                            JSONObject objectSecPosters = arraySecondRowPosters.getJSONObject(i);

                            if(i == 0) {

                                SecposterOne.setImageLink(objectSecPosters.getString("image_link"));
                                SecposterOne.setReDirectLink(objectSecPosters.getString("redirect_link"));

                            }else if(i == 1) {

                                SecposterTwo.setImageLink(objectSecPosters.getString("image_link"));
                                SecposterTwo.setReDirectLink(objectSecPosters.getString("redirect_link"));
                            }
                        }

                        //.............................Second Row Categories...........................
                        JSONArray arraySecondCats = object.getJSONArray("2nd_row_categories");
                        for (int i = 0; i < arraySecondCats.length(); i++) {
                            JSONObject object1 = arraySecondCats.getJSONObject(i);
                            HomeItems homeItems2 = new HomeItems();

                            homeItems2.setText(object1.getString("text"));
                            homeItems2.setImageLink(object1.getString("image_link"));
                            homeItems2.setCategoryId(object1.getString("category_id"));

                            arrayListOfSecondRowCats.add(homeItems2);
                        }


                    } catch (JSONException e) {
                        // Execution goes on to runOnUiThread after this catch, so whatever was
                        // parsed before the error is still bound. For example, if
                        // 2nd_row_categories is missing, the banner, first row and posters show,
                        // and the second row gets an empty list.
                        progressDialogSites.dismiss();
                        ApiHelper.backgroundThreadShortToast(activity, "" + e);
                        e.printStackTrace();
                    }

                    // Views may be touched only on the UI thread, and this callback runs
                    // elsewhere.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressDialogSites.dismiss();
                            // Cleared only after a successful response reaches the UI, so onResume
                            // will not request the data again for this fragment instance.
                            notLoaded = false;

                            //................Main Banner.................
                            ImageLoaderGlide.gluideLoader(activity, stringMainBanner, imageViewMainBanner);


                            //................First Row Categories.................
                            HomeHorizontalRecyclerAdapter categoryFirstRowAdapter = new HomeHorizontalRecyclerAdapter(activity, arrayListOfFirstRowCats, 1);
                            // Each row gets its own adapter built over the list parsed for this
                            // response; the second row below passes 2 instead of 1.
                            recyclerViewFirstRowCat.setAdapter(categoryFirstRowAdapter);


                            //................First Row Posters.................
                            ImageLoaderGlide.gluideLoader(activity, posterOne.getImageLink(), imageViewPoster1);
                            // Holders that the poster array did not fill pass whatever link they
                            // still hold to the loader.
                            ImageLoaderGlide.gluideLoader(activity, posterTwo.getImageLink(), imageViewPoster2);
                            ImageLoaderGlide.gluideLoader(activity, posterThree.getImageLink(), imageViewPoster3);



                            //................Second Row Posters.................
                            ImageLoaderGlide.gluideLoader(activity, SecposterOne.getImageLink(), imageViewSecPoster1);
                            // Only the image is bound here; the redirect link parsed for each
                            // second-row poster stays in its holder.
                            ImageLoaderGlide.gluideLoader(activity, SecposterTwo.getImageLink(), imageViewSecPoster2);



                            //................Second Row Categories.................
                            HomeHorizontalRecyclerAdapter categoryHorizontalSecondRowAdapter = new HomeHorizontalRecyclerAdapter(activity, arrayListOfSecondRowCats, 2);
                            recyclerViewSecondRowCat.setAdapter(categoryHorizontalSecondRowAdapter);


                        }});

                }else{
                    // Non-2xx status: the toast shows messageHome, which is null if the "success"
                    // parse failed on the first response, or stale if it failed on a later one.
                    progressDialogSites.dismiss();

                    ApiHelper.backgroundThreadShortToast(activity, messageHome);
                }

            }
        });
    }



    /**
     * Starts true for each new instance, so a recreated fragment fetches the home data again.
     */
    boolean notLoaded = true;
    @Override
    public void onResume() {
        // Calls made before the UI Runnable has run see notLoaded still true and start another
        // request.
        if(notLoaded) {
            homePageData();
        }
        super.onResume();
    }
}
