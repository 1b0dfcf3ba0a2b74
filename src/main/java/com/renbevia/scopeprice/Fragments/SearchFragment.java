/*
 * Shows search results for a keyword passed in the fragment arguments, fetched from a remote
 * finding service, along with a drop-down of filters built from the first good response.
 * onCreateView reads the keyword and the stored global id, then calls loadFindingItems. Its
 * callback parses the JSON reply into FindingItem objects and fills both RecyclerViews through
 * runOnUiThread. Filter choices come back through onClicked, which turns them into a query suffix
 * kept in extra. Both reload and onClicked rerun loadFindingItems with globalId, itemKeyword and
 * extra, so those fields carry the current search between requests.
 */
package com.renbevia.scopeprice.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.scopeprice.Adapters.FilterAdapter;
import com.renbevia.scopeprice.Adapters.FindingRecyclerAdapter;
import com.renbevia.scopeprice.Classes.ExpandableChild;
import com.renbevia.scopeprice.Classes.ExpandableParent;
import com.renbevia.scopeprice.Classes.Filters;
import com.renbevia.scopeprice.Classes.FindingItem;
import com.renbevia.scopeprice.HelperClasses.ApiHelper;
import com.renbevia.scopeprice.HelperClasses.ConstantsClass;
import com.renbevia.scopeprice.HelperClasses.CustomCallBack;
import com.renbevia.scopeprice.HelperClasses.Helper;
import com.renbevia.scopeprice.HelperClasses.Preferences;
import com.renbevia.scopeprice.Interfaces.ItemClickListener;
import com.renbevia.scopeprice.Interfaces.ReloadListener;
import com.renbevia.scopeprice.Interfaces.filterSelected;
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
 * Acts as its own ReloadListener, ItemClickListener and filterSelected, so the host and both
 * adapters call back into reload, itemClicked and onClicked below.
 */
public class SearchFragment extends Fragment implements ReloadListener, ItemClickListener, filterSelected {

    private static final String COMMON_TAG = "CombinedLifeCycle";
    private static final String FRAGMENT_NAME = SearchFragment.class.getSimpleName();
    private static final String TAG = "check";
    /**
     * Set in onAttach from the context; the progress dialog, adapters and toasts below all take
     * it, so the fragment must be attached before onCreateView runs.
     */
    Activity activity;
    RecyclerView recyclerViewFinding, recyclerViewFilter;
    /**
     * Replaced with a fresh list on each response, so results of an earlier search or filter never
     * mix with new ones.
     */
    List<FindingItem> arrayListOfFinds;
    ProgressDialog progressDialogFinding;
    TextView textViewName, textViewNumberOfProducts, filterText;
    /**
     * totalPage holds the totalEntries string of the last parsed response and is shown as is;
     * itemKeyword is the raw search term, encoded only when the URL is built.
     */
    String totalPage, itemName, itemKeyword;
    ConstraintLayout dropDown;
    ImageView imageViewNoPro, imageViewArrow;
    ConstraintLayout blackLay, constraintLayoutDropDown;
    List<Filters> arrayListOfFilters;
    String messageCats;
    /**
     * extra is the filter query suffix appended to every request URL; it starts empty, so the
     * first search runs unfiltered, and onClicked replaces it.
     */
    String myResponseCats, extra = "";
    String globalId;
    /**
     * Filter groups shown by FilterAdapter; loadFilters appends Condition, then Show only, then
     * one group per aspect, in that order.
     */
    List<ExpandableParent> arrayListofExpandableParent;
    /**
     * Lets loadFilters run only once, from the first response that gets past the pagination parse;
     * later searches keep the groups already built.
     */
    boolean firstTime = true;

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
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        imageViewNoPro = view.findViewById(R.id.no_products);

        // Null only on first view creation; keeping an existing list when the view is recreated
        // keeps the filter groups, since firstTime stops them being built again.
        if (arrayListofExpandableParent == null) {
            arrayListofExpandableParent = new ArrayList<>();
        }
        constraintLayoutDropDown = view.findViewById(R.id.drop_down2);
        // setClipToOutline exists from API 21 on; older versions simply skip the clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            constraintLayoutDropDown.setClipToOutline(true);
        }
        filterText = view.findViewById(R.id.filter_text);
        blackLay = view.findViewById(R.id.black_lay);
        imageViewArrow = view.findViewById(R.id.arrow);
        recyclerViewFinding = view.findViewById(R.id.filter_recycler);
        // A one-column grid lays the results out as a single vertical list.
        recyclerViewFinding.setLayoutManager(new GridLayoutManager(activity, 1));
        textViewNumberOfProducts = view.findViewById(R.id.number_of_products);
        textViewName = view.findViewById(R.id.name);

        final Bundle arguments = getArguments();
        // Without arguments itemKeyword and itemName stay null, and setText(null) leaves the
        // header blank.
        if (getArguments()!=null){
            itemKeyword = arguments.getString(ConstantsClass.EXTRA_KEYWORD);
            itemName = "Search result for '" + arguments.getString(ConstantsClass.EXTRA_HEADER) + "'";

        }

        textViewName.setText(itemName);

        Preferences.getMyPreference(activity, ConstantsClass.CURRENT_SELECTED_SITE);
        String id = Preferences.getMyPreference(activity, ConstantsClass.CURRENT_SELECTED_GLOBAL_ID);
        // fall back to the US site when no global id is stored
        if (!id.equals("")){
            globalId = id;
        }else {
            globalId = "EBAY-US";
        }


        // The search starts as soon as the view is built, using the current extra, which is empty
        // on first creation.
        loadFindingItems(globalId, itemKeyword,extra);

        // Opening the drop-down shows the dim overlay, panel and arrow together; tapping the
        // overlay hides all three again.
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blackLay.setVisibility(View.VISIBLE);
                constraintLayoutDropDown.setVisibility(View.VISIBLE);
                imageViewArrow.setVisibility(View.VISIBLE);

            }
        });

        blackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blackLay.setVisibility(View.GONE);
                constraintLayoutDropDown.setVisibility(View.GONE);
                imageViewArrow.setVisibility(View.GONE);
            }
        });

        // Its adapter is set only once a response is handled, so the filter list stays empty until
        // then.
        recyclerViewFilter = view.findViewById(R.id.recycle_filter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerViewFilter.setLayoutManager(linearLayoutManager);


        return view;
    }

    /**
     * Shows a blocking progress dialog, builds the URL from the id, the encoded keyword, two fixed
     * arguments and the moreStuff suffix, then fetches it through ApiHelper. The callback reads
     * and parses the body, builds arrayListOfFinds and, on the first good response, the filter
     * groups. Each call makes a new dialog and replaces the shared fields.
     */
    private void loadFindingItems(String id, String keyword, String moreStuff) {
        progressDialogFinding = new ProgressDialog(activity);
        progressDialogFinding.setMessage("Loading .. ");
        // Back and outside touches can't close the dialog; only the dismiss calls in the callback
        // close it, or CustomCallBack, which is handed it.
        progressDialogFinding.setCancelable(false);
        progressDialogFinding.setCanceledOnTouchOutside(false);
        progressDialogFinding.show();
        // The keyword is encoded here, since the URL builder takes it as it is.
        String url = ConstantsClass.FindingApiWithKeyWord(id, Uri.encode(keyword), "50", "1") + moreStuff;
        ApiHelper.getUrlInstance(url, new CustomCallBack(progressDialogFinding, activity) {
            @Override
            public void sendResponse(Response response) {
                try {
                    // The body is read once into myResponseCats; a read failure goes to onFailure
                    // with a null call and ends the callback.
                    myResponseCats = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }

                JSONArray findingItemArray;
                JSONObject findingItemZero = null;

                arrayListOfFinds = new ArrayList<>();

                try {
                    // The root holds an array under findItemsAdvancedResponse, and its first
                    // element carries every part read below. Its ack string, if present, becomes
                    // messageCats, which is toasted both on success and on HTTP failure.
                    JSONObject rootObj1 = new JSONObject(myResponseCats);
                    findingItemArray = rootObj1.getJSONArray("findItemsAdvancedResponse");
                    findingItemZero = findingItemArray.getJSONObject(0);
                    if (findingItemZero.has("ack")) {
                        JSONArray ackArray = findingItemZero.getJSONArray("ack");
                        messageCats = ackArray.getString(0);
                    }


                } catch (JSONException e) {
                    // Malformed JSON ends the callback before the HTTP status is checked, so the
                    // views keep showing the previous results.
                    progressDialogFinding.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "Server Error!");
                    e.printStackTrace();
                    return;
                }
                Log.d("searchResponse", "onResponse " + myResponseCats);
                // The status is checked only after the ack is read, so a failed reply toasts the
                // server's ack, or the previous messageCats when none came.
                if (response.isSuccessful()) {
                    try {

                        // A missing key anywhere in this block jumps to the outer catch, yet the
                        // UI update below still runs with what was parsed. For example, with no
                        // paginationOutput, totalPage keeps its old value (null on the first
                        // search) and the list stays empty.
                        JSONArray pagination = findingItemZero.getJSONArray("paginationOutput");
                        JSONObject paginationArrayZero = pagination.getJSONObject(0);
                        JSONArray totalEntries = paginationArrayZero.getJSONArray("totalEntries");

                        totalPage =  totalEntries.getString(0);

                        //Filter stuff

                        if (findingItemZero.has("aspectHistogramContainer")){
                            // Only the first container's aspect list feeds the filters; a
                            // container without an aspect key throws to the outer catch.
                            JSONArray aspectHistogramContainer = findingItemZero.getJSONArray("aspectHistogramContainer");
                            JSONObject aspectHistogramContainer0 = aspectHistogramContainer.getJSONObject(0);
                            JSONArray domainDisplayName = aspectHistogramContainer0.getJSONArray("domainDisplayName");
                            JSONArray aspect = aspectHistogramContainer0.getJSONArray("aspect");

                            if (firstTime){
                                loadFilters(aspect);
                                firstTime = false;
                            }


                        }else {
                            // Without a histogram the filters are still built once, holding just
                            // the fixed Condition and Show only groups, since the empty array adds
                            // no aspect groups.
                            if (firstTime) {
                                JSONArray emptyAspect = new JSONArray("[]");
                                loadFilters(emptyAspect);
                                firstTime = false;
                            }
                        }


                        // Items sit in the item array of the first searchResult entry; a reply
                        // without item throws here, leaving the list empty so the no-products
                        // image shows.
                        JSONArray searchResult = findingItemZero.getJSONArray("searchResult");
                        JSONObject searchResultObj = searchResult.getJSONObject(0);
                        JSONArray item = searchResultObj.getJSONArray("item");


                        for (int i = 0; i < item.length(); i++) {
                            // An item that lacks a field is left out; the items after it still show.
                            try {
                                JSONObject itemNo = item.getJSONObject(i);

                                JSONArray titleArray = itemNo.getJSONArray("title");
                                JSONArray itemIdArray = itemNo.getJSONArray("itemId");
                                JSONArray imageArray = itemNo.getJSONArray("galleryURL");

                                JSONArray shippingInfo = itemNo.getJSONArray("shippingInfo");
                                JSONObject shippingInfoObj = shippingInfo.getJSONObject(0);
                                JSONArray shippingArray = shippingInfoObj.getJSONArray("shippingType");

                                JSONArray sellingStatus = itemNo.getJSONArray("sellingStatus");
                                JSONObject sellingStatus0 = sellingStatus.getJSONObject(0);
                                JSONArray convertedCurrentPrice = sellingStatus0.getJSONArray("convertedCurrentPrice");
                                JSONObject convertedCurrentPriceObj = convertedCurrentPrice.getJSONObject(0);
                                // Each field is the first element of its JSON array; price and
                                // currency come from the __value__ and @currencyId keys of
                                // convertedCurrentPrice.
                                String priceOrigin = convertedCurrentPriceObj.getString("__value__");
                                String currencyOrigin = convertedCurrentPriceObj.getString("@currencyId");

                                FindingItem findingItem = new FindingItem();
                                findingItem.setName(titleArray.getString(0));
                                findingItem.setItemId(itemIdArray.getString(0));
                                findingItem.setImage(imageArray.getString(0));
                                findingItem.setShippingInfo(shippingArray.getString(0));
                                findingItem.setPrice(priceOrigin);
                                findingItem.setCurrency(currencyOrigin);


                                arrayListOfFinds.add(findingItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not parsing finished. It sets a new results adapter, toggles
                    // the no-products image and attaches a new FilterAdapter over the shared
                    // filter list.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialogFinding.dismiss();
                            textViewNumberOfProducts.setText(totalPage + " Products found.");
                            FindingRecyclerAdapter findingRecyclerAdapter = new FindingRecyclerAdapter(activity, arrayListOfFinds, SearchFragment.this);
                            recyclerViewFinding.setAdapter(findingRecyclerAdapter);

                            // One or more results hide the no-products image; an empty list shows
                            // it.
                            if (arrayListOfFinds.size()>0){
                                imageViewNoPro.setVisibility(View.GONE);
                            }else {
                                imageViewNoPro.setVisibility(View.VISIBLE);
                            }

                            // Each new FilterAdapter gets the same arrayListofExpandableParent, so
                            // groups built once stay visible across searches.
                            FilterAdapter filterAdapter = new FilterAdapter(activity,arrayListofExpandableParent,SearchFragment.this);
                            recyclerViewFilter.setAdapter(filterAdapter);


                            Helper.ToastPrint(activity, messageCats);
                            Helper.LogPrint("kibalda", totalPage + " " + itemName);
                        }
                    });

                } else {
                    // Here the dialog is dismissed directly, and messageCats goes through
                    // ApiHelper's background-thread toast helper rather than being posted with
                    // runOnUiThread.
                    progressDialogFinding.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, messageCats);

                }
            }
        });
    }

    /**
     * Appends the filter groups to arrayListofExpandableParent. First comes a fixed Condition
     * group of four, whose ids become the condition filter value. Next a fixed Show only group of
     * three, whose ids become item filter names. Last comes one group per aspect, with a child
     * named after each valueHistogram entry. Aspect children get no id, so onClicked sends their
     * title and name instead. A malformed aspect stops the loop, keeping the groups added before
     * it.
     */
    private void loadFilters(JSONArray aspect) {

        //Condition
        ExpandableParent Condition = new ExpandableParent();
        Condition.setTitle(ConstantsClass.CONDITION);

        List<ExpandableChild> conditionChildList = new ArrayList<>();

        // Names and ids pair up by index, so both arrays must stay the same length and order.
        String [] name = new String[]{"New", "Used","Seller refurbished", "Manufacturer refurbished"};

        String [] ids = new String[]{"1000", "3000","2500", "2000"};
        for (int c =0; c<name.length; c++){
            ExpandableChild child = new ExpandableChild();
            child.setName(name[c]);
            child.setId(ids[c]);
            conditionChildList.add(child);
        }
        Condition.setChildObjectList(conditionChildList);

        arrayListofExpandableParent.add(Condition);

        //ShowOnly

        ExpandableParent ShowOnly = new ExpandableParent();
        ShowOnly.setTitle(ConstantsClass.SHOW_ONLY);

        List<ExpandableChild> showOnlyChildList = new ArrayList<>();

        // Paired by index with showOnlyIds, as in the Condition arrays.
        String [] showOnlyName = new String[]{"Best", "Featured Offers","Free Shipping"};

        String [] showOnlyIds = new String[]{"BestOfferOnly", "FeaturedOnly","FreeShippingOnly"};
        for (int c =0; c<showOnlyName.length; c++){
            ExpandableChild child = new ExpandableChild();
            child.setName(showOnlyName[c]);
            child.setId(showOnlyIds[c]);
            showOnlyChildList.add(child);
        }
        ShowOnly.setChildObjectList(showOnlyChildList);

        arrayListofExpandableParent.add(ShowOnly);




        try {
            for (int i = 0; i < aspect.length(); i++){
                JSONObject aspectObj = aspect.getJSONObject(i);

                ExpandableParent parent = new ExpandableParent();
                // The aspect's @name becomes the group title, which onClicked later sends encoded
                // as aspectName.
                parent.setTitle(aspectObj.getString("@name"));

                List<ExpandableChild> childList = new ArrayList<>();

                JSONArray valueHistogram = aspectObj.getJSONArray("valueHistogram");
                for (int j = 0; j < valueHistogram.length(); j++){
                    JSONObject valueHistogramObj = valueHistogram.getJSONObject(j);

                    ExpandableChild childObj = new ExpandableChild();
                    childObj.setName(valueHistogramObj.getString("@valueName"));
                    childList.add(childObj);
                }
                parent.setChildObjectList(childList);

                arrayListofExpandableParent.add(parent);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }



    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the new globalId for later searches and reruns the current keyword with the current
     * filter suffix.
     */
    @Override
    public void reload(String siteId, String globalId) {
        this.globalId = globalId;
        loadFindingItems(globalId, itemKeyword,extra);
    }

    /**
     * Rebuilds the filter suffix from every group with a selected child, that is, one whose
     * getSelectedChild is not -1. Show only and Condition groups become itemFilter pairs numbered
     * by j from 1; other groups become aspectFilter pairs numbered by k from 0. Example: a
     * Condition child with id 1000, then a Brand aspect with value X, gives itemFilter(1) with
     * name ConstantsClass.CONDITION and value 1000, then aspectFilter(0) with aspectName Brand and
     * aspectValueName X. The result replaces extra and a new search runs.
     */
    @Override
    public void onClicked(List<ExpandableParent> list) {
        int j=1;
        int k=0;
        String newExtra = "";
        for (int i = 0; i<list.size();i++){
            ExpandableParent parent = list.get(i);
            if (parent.getSelectedChild()!=-1){
                if (parent.getTitle().equals(ConstantsClass.SHOW_ONLY)){
                    // Show only options are boolean filters: the child id is the filter name, and
                    // the value is the literal true.
                    newExtra += "&itemFilter("+j+").name="+parent.getChildList().get(parent.getSelectedChild()).getId()+"&itemFilter("+j+").value="+"true";
                    j++;
                }else if (parent.getTitle().equals(ConstantsClass.CONDITION)){
                    newExtra += "&itemFilter("+j+").name="+ConstantsClass.CONDITION+"&itemFilter("+j+").value="+parent.getChildList().get(parent.getSelectedChild()).getId();
                    j++;
                } else {
                    // The aspect title and value come from response text and may hold spaces or
                    // symbols, so both are URL-encoded; the fixed ids above go in unencoded.
                    newExtra += "&aspectFilter(" + k+ ").aspectName=" + Uri.encode(parent.getTitle()) + "&aspectFilter("+k+").aspectValueName=" + Uri.encode(parent.getChildList().get(parent.getSelectedChild()).getName());
                    k++;
                }
            }
        }
        // extra is assigned only after the loop, so it never holds a half-built suffix; later
        // reload calls reuse it.
        extra = newExtra;
        loadFindingItems(globalId,itemKeyword,extra);
        Helper.ToastPrint(activity,newExtra);
        Helper.LogPrint("nakanka",newExtra);
    }

    /**
     * Hands the clicked item's id and title to a new ProductDetailsFragment and has MainActivity
     * swap it in; the cast needs the host to be MainActivity.
     */
    @Override
    public void itemClicked(String itemId,String title) {
        Bundle bundle = new Bundle();
        bundle.putString(ConstantsClass.EXTRA_ITEM_ID,itemId);
        bundle.putString(ConstantsClass.EXTRA_ITEM_TITLE,title);
        Fragment productDetailsFragment = new ProductDetailsFragment();
        productDetailsFragment.setArguments(bundle);

        ((MainActivity) getActivity()).replaceFragment(productDetailsFragment);
    }
}
