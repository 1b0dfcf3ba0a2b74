/*
 * Shows the top-level category list for the selected site and routes taps to the next screen.
 * onCreateView resolves the site id from Preferences, sets up a one-column grid and builds a
 * highlighted intro line. onResume then calls loadCategories, which fetches the list over HTTP,
 * parses it into Categories objects and installs a new CategoriesRecyclerAdapter. The adapter
 * calls back through onClickedCategory, which opens either a ChildFragment or a FilterFragment,
 * and reload lets the host switch the site and fetch again. The dialog, response text, message and
 * list fields are shared by every call to loadCategories.
 */
package com.renbevia.scopeprice.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevia.scopeprice.Adapters.CategoriesRecyclerAdapter;
import com.renbevia.scopeprice.Classes.Categories;
import com.renbevia.scopeprice.HelperClasses.ApiHelper;
import com.renbevia.scopeprice.HelperClasses.ConstantsClass;
import com.renbevia.scopeprice.HelperClasses.CustomCallBack;
import com.renbevia.scopeprice.HelperClasses.Helper;
import com.renbevia.scopeprice.HelperClasses.Preferences;
import com.renbevia.scopeprice.Interfaces.CategorySelected;
import com.renbevia.scopeprice.Interfaces.ReloadListener;
import com.renbevia.scopeprice.MainActivity;
import com.renbevia.scopeprice.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment implements CategorySelected, ReloadListener {


    /**
     * Rebuilt from scratch on each successful response and handed to a new adapter, so older lists
     * are never appended to.
     */
    List<Categories> arrayListOfCats;

    private static final String FRAGMENT_NAME = CategoriesFragment.class.getSimpleName();
    private static final String COMMON_TAG = "CombinedLifeCycle";
    private static final String TAG = "check";

    ProgressDialog progressDialogCats;

    /**
     * Both are written by the latest response callback: myResponseCats holds the raw body, and
     * messageCats holds the value of its "success" key, which is shown as the toast when the HTTP
     * status is not successful.
     */
    String messageCats, myResponseCats;

    Activity activity;

    RecyclerView recyclerViewCats;

    /**
     * Set in onCreateView and by reload; onResume loads with whatever value it holds at that
     * moment.
     */
    String currentSiteId;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity, and every dialog, toast and
        // preference read below uses this reference.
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
        View view = inflater.inflate(R.layout.fragment_categories, container, false);


        String presentId = Preferences.getMyPreference(activity, ConstantsClass.CURRENT_SELECTED_SITE);

        // An empty stored selection falls back to site id "0", so the first load has a value to
        // append to the URL.
        if (presentId.equals("")) {
            currentSiteId = "0";
        } else {
            currentSiteId = presentId;
        }

        recyclerViewCats = view.findViewById(R.id.recycler_categories);
        // A span count of 1 lays the grid out as a single column.
        recyclerViewCats.setLayoutManager(new GridLayoutManager(activity, 1));


        String course = "Find Products by Specific Category or Explore for more Types.";

        // Highlight "Products", "Category" and "Explore"
        SpannableString ss = new SpannableString(course);
        // Offsets are character positions in course with the end excluded: "Products" runs from 5
        // to 13, "Category" from 26 to 34 and "Explore" from 38 to 45, so any change to the
        // sentence needs these numbers recomputed.
        ss.setSpan(new RelativeSizeSpan(1.3f), 5, 13, 0);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 5, 13, 0);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 5, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ss.setSpan(new RelativeSizeSpan(1.3f), 26, 34, 0);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 26, 34, 0);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 26, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ss.setSpan(new RelativeSizeSpan(1.3f), 38, 45, 0);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 38, 45, 0);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 38, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = view.findViewById(R.id.textview);
        textView.setText(ss);


        return view;
    }

    private void loadCategories(String id) {

        Helper.LogPrint("jaol", id);

        // One dialog serves every load, so a load started while another runs leaves none behind.
        if (progressDialogCats == null) {
            progressDialogCats = new ProgressDialog(activity);
            progressDialogCats.setMessage("Loading .. ");
            progressDialogCats.setCancelable(false);
            progressDialogCats.setCanceledOnTouchOutside(false);
        }
        progressDialogCats.show();

        // The URL is the base categories address with the site id appended, so site "0" gives
        // CATEGORIES_WITH_SITE_ID_URL followed by "0". The dialog and activity are handed to
        // CustomCallBack along with the response handling.
        ApiHelper.getUrlInstance(ConstantsClass.CATEGORIES_WITH_SITE_ID_URL + id, new CustomCallBack(progressDialogCats, activity) {
            @Override
            public void sendResponse(Response response) {
                try {
                    // The body can be read only once. If reading fails, the load ends as a
                    // failed call.
                    myResponseCats = response.body().string();

                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }


                // This parse pulls "success" for the failure toast. A JSON error here toasts and
                // ends the load.
                try {
                    // Runs before the status check, so even a successful response must be JSON
                    // with a string "success" key, or the list is never shown.
                    JSONObject jsonObjectMessage = new JSONObject(myResponseCats);
                    messageCats = jsonObjectMessage.getString("success");

                } catch (JSONException e1) {
                    progressDialogCats.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "Server Error!");
                    e1.printStackTrace();
                    return;
                }


                Log.d("zihannn", "onResponse " + myResponseCats);

                // isSuccessful is OkHttp's check for a status code from 200 to 299.
                if (response.isSuccessful()) {

                    arrayListOfCats = new ArrayList<>();

                    try {
                        Log.d("jaol", "cats " + myResponseCats);

                        JSONObject jsonObject = new JSONObject(myResponseCats);
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObjectData.getJSONArray("categories");

                        // Each array element must carry string-valued "name" and "category_id".
                        // For {"data":{"categories":[{"name":"Books","category_id":"4"}]}}, one
                        // Categories is added with those two values.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            Categories categories = new Categories();
                            categories.setName(jsonObject1.getString("name"));
                            categories.setCategoryId(jsonObject1.getString("category_id"));

                            arrayListOfCats.add(categories);


                        }


                    } catch (JSONException e) {
                        progressDialogCats.dismiss();
                        ApiHelper.backgroundThreadShortToast(activity, e + "");
                        e.printStackTrace();
                    }

                    // Dismissing the dialog and setting the adapter are posted to the UI thread,
                    // where view changes must be made.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressDialogCats.dismiss();
                            // The final argument 1 is the mode passed for this top-level list;
                            // ChildFragment passes 2.
                            CategoriesRecyclerAdapter adapter = new CategoriesRecyclerAdapter(activity, arrayListOfCats, CategoriesFragment.this, 1);
                            recyclerViewCats.setAdapter(adapter);

                        }
                    });


                } else {


                    // For a non-2xx status, the server's "success" value is shown as the toast
                    // text.
                    progressDialogCats.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, messageCats);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume with the current value of currentSiteId, so returning to this screen
        // always refetches.
        loadCategories(currentSiteId);
    }

    @Override
    public void onClickedCategory(Categories cats, String type) {

        // The adapter supplies the type. CATEGOTY_PAGE_CHILD opens another level of categories
        // keyed by the tapped id, and any other value opens the filter screen with the id and the
        // name as its header.
        if (type.equals(ConstantsClass.CATEGOTY_PAGE_CHILD)) {

            Helper.ToastPrint(activity, "Child : " + cats.getCategoryId());

            Bundle bundle = new Bundle();

            bundle.putString(ConstantsClass.EXTRA_ITEM_ID, cats.getCategoryId());


            // The new fragment reads EXTRA_ITEM_ID in its own onCreateView, and swapping it in
            // relies on the host being a MainActivity.
            ChildFragment childFragment = new ChildFragment();
            childFragment.setArguments(bundle);

            ((MainActivity) getActivity()).replaceFragment(childFragment);


        } else {


            Helper.ToastPrint(activity, "Direct : " + cats.getCategoryId());

            Bundle bundle = new Bundle();

            bundle.putString(ConstantsClass.EXTRA_ITEM_ID, cats.getCategoryId());
            bundle.putString(ConstantsClass.EXTRA_HEADER, cats.getName());


            // FilterFragment receives both EXTRA_ITEM_ID and EXTRA_HEADER, with the header set to
            // the tapped category's name.
            FilterFragment filterFragment = new FilterFragment();
            filterFragment.setArguments(bundle);

            ((MainActivity) getActivity()).replaceFragment(filterFragment);
        }


    }

    /**
     * The site id is kept in currentSiteId so later resumes load the same site, but it is not
     * written to Preferences.
     */
    @Override
    public void reload(String siteId, String globalId) {

        currentSiteId = siteId;

        // Loads straight away instead of waiting for the next onResume, and reuses the shared
        // dialog.
        loadCategories(currentSiteId);
    }
}
