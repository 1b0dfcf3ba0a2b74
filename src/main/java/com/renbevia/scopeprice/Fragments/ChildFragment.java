/*
 * Shows the subcategories under one parent category and routes taps onward. onCreateView takes the
 * parent id from the fragment arguments and the site id from Preferences, then calls
 * loadChildCategories once. That method fetches the children over HTTP, reads the parent's name
 * and id along with the child list, and installs a new CategoriesRecyclerAdapter under a "<name>
 * Types" heading. Taps come back through onClickedCategory, which pushes either a further
 * ChildFragment, so nesting can go to any depth, or a FilterFragment. Nothing is refetched on
 * resume.
 */
package com.renbevia.scopeprice.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.renbevia.scopeprice.MainActivity;
import com.renbevia.scopeprice.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildFragment extends Fragment implements CategorySelected {


    /**
     * Replaced on each successful parse and passed to a new adapter.
     */
    List<Categories> arrayListOfChildCats;

    private static final String FRAGMENT_NAME = ChildFragment.class.getSimpleName();
    private static final String COMMON_TAG = "CombinedLifeCycle";
    private static final String TAG = "check";

    ProgressDialog progressDialogChildCats;

    /**
     * Hold the raw body of the latest response and its "success" value; the latter is shown as the
     * toast on a non-2xx status.
     */
    String messageCats, myResponseCats;

    Activity activity;

    /**
     * id starts as the EXTRA_ITEM_ID argument and is overwritten with the parent's category_id
     * from the response. name is the parent's name used in the heading, and currentSiteId comes
     * from Preferences.
     */
    String id,name,currentSiteId;


    TextView textViewTop;

    RecyclerView recyclerViewCategories;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity, since dialogs, toasts and preference reads all use it.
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
        View view = inflater.inflate(R.layout.fragment_child, container, false);

        textViewTop = view.findViewById(R.id.text_top);

        recyclerViewCategories = view.findViewById(R.id.child_recycler);
        recyclerViewCategories.setLayoutManager(new GridLayoutManager(activity, 1));


        Bundle bundle = getArguments();
        // Without arguments, id stays null and is concatenated into the URL as the text "null".
        if (bundle != null) {
            id = bundle.getString(ConstantsClass.EXTRA_ITEM_ID);
        }

        String presentId = Preferences.getMyPreference(activity, ConstantsClass.CURRENT_SELECTED_SITE);

        // An empty stored selection means site "0".
        if (presentId.equals("")) {
            currentSiteId = "0";
        } else {
            currentSiteId = presentId;
        }

        // Loads here rather than in onResume, so a fetch happens only when the view is created.
        loadChildCategories(currentSiteId, id);


        return view;
    }

    private void loadChildCategories(String siteId, String id) {

        Helper.LogPrint("jaol", siteId);

        // A new dialog is made on each call rather than reused.
        progressDialogChildCats = new ProgressDialog(activity);
        progressDialogChildCats.setMessage("Loading .. ");
        progressDialogChildCats.setCancelable(false);
        progressDialogChildCats.setCanceledOnTouchOutside(false);
        progressDialogChildCats.show();

        // For example, site "0" and id "12" give CHILD_CATEGORIES_WITH_SITE_ID_URL followed by
        // "0&category_id=12".
        ApiHelper.getUrlInstance(ConstantsClass.CHILD_CATEGORIES_WITH_SITE_ID_URL + siteId + "&category_id=" + id, new CustomCallBack(progressDialogChildCats, activity) {
            @Override
            public void sendResponse(Response response) {

                // The body can be read only once. On an IOException the load ends as a failed
                // call.
                try {
                    myResponseCats = response.body().string();

                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }


                // Extracts "success" for the failure toast. A body without it ends the load with
                // "Server Error!".
                try {
                    // Parsed before the status check, so even a successful reply needs a string
                    // "success" key.
                    JSONObject jsonObjectMessage = new JSONObject(myResponseCats);
                    messageCats = jsonObjectMessage.getString("success");

                } catch (JSONException e1) {
                    progressDialogChildCats.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "Server Error!");
                    e1.printStackTrace();
                    return;
                }


                Log.d("zihannn", "onResponse " + myResponseCats);

                if (response.isSuccessful()) {

                    arrayListOfChildCats = new ArrayList<>();

                    try {
                        Log.d("jaol", "cats " + myResponseCats);

                        JSONObject jsonObject = new JSONObject(myResponseCats);
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObjectData.getJSONArray("child_categories");

                        // parent_category is read as a string and parsed again into its own
                        // object, which must have string "name" and "category_id" values.
                        JSONObject jsonObjectSub = new JSONObject(jsonObjectData.getString("parent_category"));

                        name = jsonObjectSub.getString("name");
                        // Qualified with ChildFragment.this because the method parameter id
                        // shadows the field. The field now holds the id the server reports for the
                        // parent.
                        ChildFragment.this.id = jsonObjectSub.getString("category_id");


                        // For child_categories [{"name":"Novels","category_id":"21"}], one
                        // Categories with name Novels and id 21 is added.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            Categories categories = new Categories();
                            categories.setName(jsonObject1.getString("name"));
                            categories.setCategoryId(jsonObject1.getString("category_id"));

                            arrayListOfChildCats.add(categories);


                        }

                    } catch (JSONException e) {
                        // A missing key or malformed value anywhere in this block ends the load
                        // with the exception text as the toast and no list shown.
                        progressDialogChildCats.dismiss();
                        ApiHelper.backgroundThreadShortToast(activity, e + "");
                        e.printStackTrace();
                        return;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressDialogChildCats.dismiss();

                            // With parent name "Books", the heading reads "Books Types".
                            textViewTop.setText(name+" Types");

                            // Mode 2 is passed for this subcategory list; the top-level list
                            // passes 1.
                            CategoriesRecyclerAdapter adapter = new CategoriesRecyclerAdapter(activity, arrayListOfChildCats, ChildFragment.this, 2);
                            recyclerViewCategories.setAdapter(adapter);

                        }
                    });


                } else {


                    // For a non-2xx status, the server's "success" value becomes the toast text.
                    progressDialogChildCats.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, messageCats);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClickedCategory(Categories cats, String type) {
        // CATEGOTY_PAGE_CHILD pushes another ChildFragment keyed by the tapped id, so nesting has
        // no fixed depth. Any other type opens FilterFragment with the id and the category name as
        // its header.
        if (type.equals(ConstantsClass.CATEGOTY_PAGE_CHILD)) {

            Helper.ToastPrint(activity, "Child : " + cats.getCategoryId());

            Bundle bundle = new Bundle();

            bundle.putString(ConstantsClass.EXTRA_ITEM_ID, cats.getCategoryId());


            // The cast that follows requires the host to be MainActivity.
            ChildFragment childFragment = new ChildFragment();
            childFragment.setArguments(bundle);

            ((MainActivity) getActivity()).replaceFragment(childFragment);


        } else {


            Helper.ToastPrint(activity, "Direct : " + cats.getCategoryId());

            Bundle bundle = new Bundle();

            bundle.putString(ConstantsClass.EXTRA_ITEM_ID, cats.getCategoryId());
            bundle.putString(ConstantsClass.EXTRA_HEADER, cats.getName());


            FilterFragment filterFragment = new FilterFragment();
            filterFragment.setArguments(bundle);

            ((MainActivity) getActivity()).replaceFragment(filterFragment);
        }
    }
}
