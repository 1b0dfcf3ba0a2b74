/*
 * Shows deals for one site: its categories in a drop-down list above a grid of deal products. On
 * every resume or reload, loadCategories fetches the site's categories and takes the first one as
 * the default, then chains into loadDeals for that category. Picking another category calls
 * loadDeals directly. Both requests share one progress dialog, parse JSON in their callbacks and
 * hand view changes to the UI thread through the host activity. Tapping a product opens a details
 * fragment through the host MainActivity.
 */
package com.renbevia.scopeprice.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.scopeprice.Adapters.CategoriesOfDealsRecyclerAdapter;
import com.renbevia.scopeprice.Adapters.ProductsRecyclerAdapter;
import com.renbevia.scopeprice.Classes.Categories;
import com.renbevia.scopeprice.Classes.Products;
import com.renbevia.scopeprice.HelperClasses.ApiHelper;
import com.renbevia.scopeprice.HelperClasses.ConstantsClass;
import com.renbevia.scopeprice.HelperClasses.CustomCallBack;
import com.renbevia.scopeprice.HelperClasses.Helper;
import com.renbevia.scopeprice.HelperClasses.Preferences;
import com.renbevia.scopeprice.Interfaces.CategorySelected;
import com.renbevia.scopeprice.Interfaces.ItemClickListener;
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

/**
 * Acts as the listener for three callbacks: reload with a new site, a category picked in the
 * category adapter, and a product tapped in the product adapter. Both adapters are built with this
 * fragment as their listener.
 */
public class DealsFragment extends Fragment implements ReloadListener, CategorySelected, ItemClickListener {
    private static final String FRAGMENT_NAME = "DealsFragment";
    private static final String TAG = "eipage";
    private static final String COMMON_TAG = "CombinedLifeCycle";
    RecyclerView recyclerViewCategories;
    ImageView imageViewArrow;
    ConstraintLayout constraintLayoutDrop;
    TextView textViewTop;
    CardView constraintLayoutTop;
    /**
     * True while the category drop-down is hidden. Every toggle flips it together with the
     * drop-down visibility and the arrow icon, so the three must change together.
     */
    boolean flag = true;
    /**
     * Site id that both requests use. It is set from preferences when the view is made and
     * replaced by reload.
     */
    String currentSiteId;
    RecyclerView recyclerViewProducts;
    /**
     * Categories from the last parsed response, rebuilt on each successful categories response and
     * handed to the category adapter.
     */
    List<Categories> arrayListOfCats;
    /**
     * Counts deals requests, so that only the answer to the latest one is shown.
     */
    int latestDeals;
    /**
     * Name and id of the first category in the last categories response. stringTopText fills the
     * header, and catTop is the category whose deals load first.
     */
    String stringTopText;
    String catTop;
    /**
     * Host activity captured in onAttach. It serves as the context for the dialog, toasts and
     * adapters, and carries the network callbacks back to the UI thread.
     */
    Activity activity;
    ImageView imageViewNoPro;
    /**
     * Created lazily by loadCategories, while loadDeals uses it without a null check, so loadDeals
     * must only run after loadCategories has run once.
     */
    ProgressDialog progressDialogCats;
    /**
     * Raw bodies and "success" values of the last categories and deals responses, written and read
     * within the same callback. When the HTTP status is not successful, the "success" value is
     * shown as the toast text.
     */
    String myResponseCats;
    String myResponseDeals;
    String messageCats;
    String messageDeals;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        View view = inflater.inflate(R.layout.fragment_deals, container, false);
        constraintLayoutDrop = view.findViewById(R.id.drop);
        constraintLayoutTop = view.findViewById(R.id.top_drop);
        imageViewArrow = view.findViewById(R.id.arrow);
        textViewTop = view.findViewById(R.id.top_text);
        imageViewNoPro = view.findViewById(R.id.no_products);
        fragmentManager = getChildFragmentManager();


        // An empty stored value falls back to site id "0", which onResume then sends on the
        // categories request.
        String stringStored = Preferences.getMyPreference(activity, ConstantsClass.CURRENT_SELECTED_SITE);
        if (stringStored.equals("")) {
            currentSiteId = "0";
        } else {
            currentSiteId = stringStored;
        }

        recyclerViewProducts = view.findViewById(R.id.products_recycler);

        // Products show as a two-column grid and categories as a single-column list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerViewProducts.setLayoutManager(layoutManager);

        recyclerViewCategories = view.findViewById(R.id.cat_recycle);

        RecyclerView.LayoutManager layoutManager1 = new GridLayoutManager(activity, 1);
        recyclerViewCategories.setLayoutManager(layoutManager1);

        // Tapping the header opens or closes the drop-down. For example, with flag true a tap
        // shows the drop-down, sets flag to false and switches the arrow to the up icon.
        constraintLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag) {
                    constraintLayoutDrop.setVisibility(View.VISIBLE);
                    flag = false;
                    imageViewArrow.setImageResource(R.drawable.up);
                } else {
                    constraintLayoutDrop.setVisibility(View.GONE);
                    flag = true;
                    imageViewArrow.setImageResource(R.drawable.drop);
                }
            }
        });


        return view;
    }


    /**
     * Fetches the categories of siteId and fills the category list. When there is at least one
     * category, it chains into loadDeals for the first one with the same siteId.
     */
    private void loadCategories(final String siteId) {

        Helper.LogPrint("jaol", siteId);
        // One dialog serves every load, so a load started while another runs leaves none behind.
        if (progressDialogCats == null) {
            progressDialogCats = new ProgressDialog(activity);
            progressDialogCats.setMessage("Loading .. ");
        }
        progressDialogCats.show();
        // The site id is appended directly after the URL constant, so site "0" gives the constant
        // followed by "0".
        ApiHelper.getUrlInstance(ConstantsClass.CATEGORIES_WITH_SITE_ID_URL + siteId, new CustomCallBack(progressDialogCats, activity) {
            @Override
            public void sendResponse(Response response) {
                try {
                    // The body is read once. An IO error is passed to the callback's own onFailure
                    // with a null call, and the method stops.
                    myResponseCats = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }


                try {
                    // The body must be JSON with a "success" field even on HTTP errors. Otherwise
                    // the dialog closes with a "Server Error!" toast and nothing else changes.
                    JSONObject object = new JSONObject(myResponseCats);
                    messageCats = object.getString("success");
                } catch (JSONException e) {
                    progressDialogCats.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "Server Error!");
                    e.printStackTrace();
                    return;
                }
                Log.d("zihannn", "onResponse " + myResponseCats);
                // Only a successful HTTP status is parsed into categories; any other status shows
                // the "success" value as a toast.
                if (response.isSuccessful()) {
                    arrayListOfCats = new ArrayList<Categories>();
                    try {
                        Log.d("jaol", "cats " + myResponseCats);
                        // Expects data.categories to be an array of objects, each with name and
                        // category_id. A missing key aborts the whole list, closes the dialog and
                        // shows the exception text as a toast.
                        JSONObject topObjectCats = new JSONObject(myResponseCats);
                        JSONObject objectCats = topObjectCats.getJSONObject("data");
                        JSONArray catArray = objectCats.getJSONArray("categories");
                        for (int i = 0; i < catArray.length(); i++) {
                            JSONObject catObject = catArray.getJSONObject(i);
                            Categories categories = new Categories();
                            categories.setName(catObject.getString("name"));
                            categories.setCategoryId(catObject.getString("category_id"));
                            // The first category becomes the default selection.
                            if (i == 0) {
                                stringTopText = categories.getName();
                                catTop = categories.getCategoryId();
                            }
                            arrayListOfCats.add(categories);
                        }
                    } catch (JSONException e) {
                        progressDialogCats.dismiss();
                        ApiHelper.backgroundThreadShortToast(activity, e + "");
                        e.printStackTrace();
                        return;
                    }

                    // Adapter and view changes are posted with runOnUiThread, so they run on the
                    // UI thread whichever thread delivers the response.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A site without categories has no deals to ask for.
                            if (arrayListOfCats.isEmpty()) {
                                progressDialogCats.dismiss();
                                stringTopText = "";
                                recyclerViewProducts.setAdapter(null);
                                imageViewNoPro.setVisibility(View.VISIBLE);
                            } else {
                                // The dialog stays open here, because loadDeals keeps it showing
                                // and its own answer closes it.
                                loadDeals(catTop, siteId);
                            }

                            // Header and list are set in both branches. With no categories the
                            // header becomes empty and the category adapter gets an empty list.
                            textViewTop.setText(stringTopText);
                            CategoriesOfDealsRecyclerAdapter adapter1 = new
                                    CategoriesOfDealsRecyclerAdapter(activity, arrayListOfCats, DealsFragment.this);
                            recyclerViewCategories.setAdapter(adapter1);
                        }
                    });
                } else {
                    progressDialogCats.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, messageCats);
                }
            }
        });
    }


    /**
     * Fetches the deals of one category on one site and shows them in the product grid, replacing
     * any earlier adapter.
     */
    private void loadDeals(String categoryId, String siteId) {
        Helper.LogPrint("jaol", currentSiteId);

        // Each call takes the next number. For example, picks A then B get 1 and 2; if A's answer
        // arrives after B's, it sees 1 != 2 and is dropped.
        final int request = ++latestDeals;
        // Shows the dialog again only if it is closed, so a call chained from loadCategories keeps
        // the dialog that is already open.
        if (!progressDialogCats.isShowing()) {
            progressDialogCats.show();
        }


        // The URL is built from the constant, the category id, then "&site_id=" and the site id,
        // so the constant must end where the category id goes.
        ApiHelper.getUrlInstance(ConstantsClass.DEALS_WITH_SITE_ID_N_CAT_ID_URL + categoryId + "&site_id=" + siteId, new CustomCallBack(progressDialogCats, activity) {
            @Override
            public void sendResponse(Response response) {
                try {
                    myResponseDeals = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }


                // The same "success" rule as for categories holds: a body that is not JSON with
                // that field closes the dialog with a "Server Error!" toast.
                try {
                    JSONObject object = new JSONObject(myResponseDeals);
                    messageDeals = object.getString("success");
                } catch (JSONException e) {
                    progressDialogCats.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "Server Error!");
                    e.printStackTrace();
                    return;
                }
                Log.d("zihannn", "onResponse " + myResponseDeals);
                if (response.isSuccessful()) {
                    // A fresh local list is made per response, so a dropped stale answer never
                    // shares its list with the current adapter.
                    final List<Products> arrayListOfProducts = new ArrayList<>();
                    try {
                        Log.d("jaol", "deals " + myResponseDeals);

                        // Expects data.items, each with title, id, price, o_price, discount, img,
                        // currency and time_left, all read as strings.
                        JSONObject topObjectDeals = new JSONObject(myResponseDeals);
                        JSONObject objectDeals = topObjectDeals.getJSONObject("data");
                        JSONArray deaslArray = objectDeals.getJSONArray("items");
                        for (int i = 0; i < deaslArray.length(); i++) {
                            JSONObject dealsObj = deaslArray.getJSONObject(i);
                            Products products = new Products();
                            products.setTitle(dealsObj.getString("title"));
                            products.setItemId(dealsObj.getString("id"));
                            products.setPrice(dealsObj.getString("price"));
                            products.setOldPrice(dealsObj.getString("o_price"));
                            products.setDiscount(dealsObj.getString("discount"));
                            products.setImage(dealsObj.getString("img"));
                            products.setCurrency(dealsObj.getString("currency"));
                            products.setTime_left(dealsObj.getString("time_left"));
                            arrayListOfProducts.add(products);
                        }

                    } catch (JSONException e) {
                        progressDialogCats.dismiss();
                        ApiHelper.backgroundThreadShortToast(activity, e + "");
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An answer overtaken by a later pick is dropped; the later one
                            // closes the dialog.
                            if (request != latestDeals) {
                                return;
                            }
                            progressDialogCats.dismiss();
                            ProductsRecyclerAdapter adapter2 = new
                                    ProductsRecyclerAdapter(activity, arrayListOfProducts, DealsFragment.this);
                            recyclerViewProducts.setAdapter(adapter2);

                            // The empty-state image shows whenever the list is empty, so an answer
                            // with no items still replaces the old grid with an empty one and
                            // shows the placeholder.
                            if (arrayListOfProducts.size() > 0) {
                                imageViewNoPro.setVisibility(View.GONE);
                            } else {
                                imageViewNoPro.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    progressDialogCats.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, messageDeals);
                }
            }
        });
    }


    /**
     * Categories, and through them deals, are fetched on every resume, so each resume resets the
     * header and the grid to the first category.
     */
    @Override
    public void onResume() {
        loadCategories(currentSiteId);

        super.onResume();
    }


    /**
     * Switches to another site by reloading its categories and deals. It also closes the drop-down
     * and resets flag and the arrow to match.
     */
    @Override
    public void reload(String siteId, String globalId) {
        currentSiteId = siteId;
        loadCategories(currentSiteId);
        constraintLayoutDrop.setVisibility(View.GONE);
        flag = true;
        imageViewArrow.setImageResource(R.drawable.drop);
    }

    /**
     * The chosen name appears in the header at once, before its deals arrive. The drop-down is
     * then toggled exactly as a header tap would toggle it.
     */
    @Override
    public void onClickedCategory(Categories category, String tab) {
        Helper.ToastPrint(activity, "Category ID : " + category.getCategoryId());
        textViewTop.setText(category.getName());
        // Deals are requested for the chosen category on the current site in currentSiteId.
        loadDeals(category.getCategoryId(), currentSiteId);
        if (flag) {
            constraintLayoutDrop.setVisibility(View.VISIBLE);
            flag = false;
            imageViewArrow.setImageResource(R.drawable.up);
        } else {
            constraintLayoutDrop.setVisibility(View.GONE);
            flag = true;
            imageViewArrow.setImageResource(R.drawable.drop);
        }

    }

    /**
     * Sends the user to the home screen with an ACTION_MAIN intent in CATEGORY_HOME and the
     * new-task flag set. The app's own activities are not finished.
     */
    public void stopAppfromFragment_self_implemented() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Passes the item id and title as arguments to a new ProductDetailsFragment and asks the host
     * to swap it in. The cast requires the host activity to be MainActivity.
     */
    @Override
    public void itemClicked(String itemId, String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString(ConstantsClass.EXTRA_ITEM_ID, itemId);
        bundle.putString(ConstantsClass.EXTRA_ITEM_TITLE, itemName);
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(bundle);
        ((MainActivity) getActivity()).replaceFragment(fragment);
    }
}
