/*
 * Shows one category's search results as a list that loads more pages on scroll, with a drop-down
 * panel of filters that narrows the search. Each search request goes through loadFindingItems,
 * which fetches one 50-item page from the Finding API, parses the findItemsAdvanced response and
 * appends the items to globalArrayListOfFinds on the UI thread. The first response that parses as
 * far as the aspect histogram also builds the filter groups once through loadFilters. When the
 * user picks filters, onClicked turns them into a query suffix in extra and restarts at page 1.
 * onResume and reload also clear the list and restart at page 1.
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

public class FilterFragment extends Fragment implements ReloadListener,ItemClickListener,filterSelected {
    private static final String FRAGMENT_NAME = "FilterFragment";
    private static final String TAG = "check";
    private static final String COMMON_TAG = "CombinedLifeCycle";
    /**
     * The black overlay, the drop-down panel and its arrow are shown together by the filter label
     * and hidden together by a tap on the overlay.
     */
    ConstraintLayout constraintLayoutDropDown,blackLay;
    TextView textViewNumberOfProducts,textViewName,filterText;

    ConstraintLayout dropDown;
    String totalProducts;
    ImageView imageViewNoPro,imageViewArrow;

    /**
     * Parsed from each response's paginationOutput; the current page is compared against
     * totalPages to set hasMore, which gates the scroll listener's next-page load.
     */
    int totalPages;
    boolean hasMore;
    List<FindingItem> globalArrayListOfFinds;
    FindingRecyclerAdapter findingRecyclerAdapter;
    List<Filters> arrayListOfFilters;
    RecyclerView recyclerViewFinding,recyclerViewFilter;
    /**
     * One-based page number of the last page requested; every fresh search resets it to 1 before
     * the first call.
     */
    int pageNum=1;
    /**
     * Guards loadFilters so the filter groups are appended to arrayListofExpandableParent only
     * once, on the first response that reaches the aspect histogram check.
     */
    boolean firstTime=true;
    List<ExpandableParent> arrayListofExpandableParent;
    Activity activity;
    ProgressDialog progressDialogFinding;
    /**
     * Holds the item id (a category id) and header read from the fragment arguments, and the site
     * global id used in every request.
     */
    String messageCats,myResponseCats,categoryId,itemName,globalId;
    /**
     * Filter query suffix appended to the request URL; empty means no filters, and onClicked
     * replaces it.
     */
    String extra="";

    public FilterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; it is later used for the dialog, adapters,
        // preferences and runOnUiThread.
        activity= (Activity) context;
        Log.i(TAG, FRAGMENT_NAME +" onAttach");

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, FRAGMENT_NAME +" onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, FRAGMENT_NAME +" onCreateView");
        View v = inflater.inflate(R.layout.fragment_filter, container, false);
        imageViewNoPro=v.findViewById(R.id.no_products);

        // Created only when null, so filter groups built on an earlier view survive view
        // re-creation while the fragment instance lives.
        if (arrayListofExpandableParent==null)
        arrayListofExpandableParent=new ArrayList<>();
        constraintLayoutDropDown=v.findViewById(R.id.drop_down2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            constraintLayoutDropDown.setClipToOutline(true);
        }

        filterText=v.findViewById(R.id.filter_text);
        blackLay=v.findViewById(R.id.black_lay);
        imageViewArrow=v.findViewById(R.id.arrow);

        recyclerViewFinding=v.findViewById(R.id.filter_recycler);
        final LinearLayoutManager layoutManager =  new LinearLayoutManager(activity);

        recyclerViewFinding.setLayoutManager(layoutManager);
        // A fresh list and adapter are made with each view, so rows from an earlier view are not
        // kept.
        globalArrayListOfFinds=new ArrayList<>();

        findingRecyclerAdapter=new FindingRecyclerAdapter(activity,globalArrayListOfFinds,this);
        recyclerViewFinding.setAdapter(findingRecyclerAdapter);

        recyclerViewFinding.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //check for scroll down
                if (layoutManager.findLastVisibleItemPosition() > pageNum * 50 - 10) {
                    //reach end of list
                    if (hasMore) {
                        pageNum++;
                        loadFindingItems(globalId, categoryId, extra, pageNum);
                    }
                    Log.d("SCROLL","SCROLLINGDOWN");
                }
                else {
                    Log.d("SCROLLP","SCROLLINGUP");
                }
            }
        });

        textViewNumberOfProducts=v.findViewById(R.id.number_of_products);

        textViewName=v.findViewById(R.id.name);
        Bundle bundle=getArguments();
        if (bundle!=null){
            categoryId= bundle.getString(ConstantsClass.EXTRA_ITEM_ID);
            itemName= bundle.getString(ConstantsClass.EXTRA_HEADER);

        }
        // If no arguments were supplied, itemName and categoryId stay null and the header is set
        // to null text.
        textViewName.setText(itemName);

        Preferences.getMyPreference(activity,ConstantsClass.CURRENT_SELECTED_SITE);

        String ebayGlobalID=Preferences.getMyPreference(activity,ConstantsClass.CURRENT_SELECTED_GLOBAL_ID);

        // An empty stored global id falls back to the US site.
        if (ebayGlobalID.equals(""))
            globalId="EBAY-US";
        else
            globalId=ebayGlobalID;

        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blackLay.setVisibility(View.VISIBLE);
                constraintLayoutDropDown.setVisibility((View.VISIBLE));
                imageViewArrow.setVisibility(View.VISIBLE);
            }
        });

        blackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blackLay.setVisibility(View.GONE);
                constraintLayoutDropDown.setVisibility((View.GONE));
                imageViewArrow.setVisibility(View.GONE);
            }
        });

        recyclerViewFilter=v.findViewById(R.id.recycle_filter);
        final LinearLayoutManager layoutManager2 =  new LinearLayoutManager(activity);

        recyclerViewFilter.setLayoutManager(layoutManager2);

        return v;
    }

    private void loadFindingItems(String globalId, String categoryId,String extra, final int pageNum){

        // The blocking progress dialog appears only for the first page; later pages load while the
        // list stays usable.
        if (pageNum == 1) {
            //  Progress Dialog
            progressDialogFinding = new ProgressDialog(activity);
            progressDialogFinding.setMessage("Loading .. ");
            progressDialogFinding.setCancelable(false);
            progressDialogFinding.setCanceledOnTouchOutside(false);
            progressDialogFinding.show();
        }


        // The page size "50" passed here must match the 50 used in the scroll threshold. The
        // filter suffix in extra is appended after the base Finding API URL.
        ApiHelper.getUrlInstance(ConstantsClass.FindingApi( globalId,categoryId,"50", pageNum +"")+extra,new CustomCallBack(progressDialogFinding,activity){
            @Override
            public void sendResponse(Response response) {

                try {
                    // If reading the body fails, the failure goes to the callback's onFailure and
                    // nothing is parsed.
                    myResponseCats = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }
                JSONObject significantObject = null;

                final List<FindingItem> loacalArrayListOfFinds = new ArrayList<>();


                try {
                    // ACK Checking and Message
                    JSONObject object = new JSONObject(myResponseCats);
                    JSONArray jsonArrayCatResponse = object.getJSONArray("findItemsAdvancedResponse");
                    // The response wraps everything in single-element arrays, so index 0 of each
                    // array holds the actual value throughout this parsing.
                    significantObject = jsonArrayCatResponse.getJSONObject(0);

                    if (significantObject.has("ack"))
                    {
                        JSONArray messageArray=significantObject.getJSONArray("ack");
                        messageCats=messageArray.getString(0);


                    }

                } catch (JSONException e) {

                    // A body that is not the expected JSON ends the request with a "Server Error!"
                    // toast; the list is left unchanged.
                    progressDialogFinding.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity,"Server Error!");
                    e.printStackTrace();
                    return;
                }
                Log.d("zihannn", "onResponse " + myResponseCats);
                if (response.isSuccessful()) {

                    try {

                        // Any missing pagination or searchResult field jumps to the outer catch.
                        // Items parsed before that point are still shown, and totalProducts and
                        // hasMore keep whatever was set last.
                        JSONObject object1 = significantObject.getJSONArray("paginationOutput").getJSONObject(0);

                        JSONArray tProducts = object1.getJSONArray("totalEntries");
                        JSONArray tPages = object1.getJSONArray("totalPages");
                        totalProducts = tProducts.getString(0);
                        totalPages = tPages.getInt(0);
                        // For example, with totalPages 3, pages 1 and 2 set hasMore true and page
                        // 3 sets it false, which stops further scroll loads.
                        if (pageNum < totalPages) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }


                        if (significantObject.has("aspectHistogramContainer"))
                        {
                            JSONObject object2=significantObject.getJSONArray("aspectHistogramContainer").getJSONObject(0);

                            object2.getJSONArray("domainDisplayName");
                            JSONArray aspectArray=object2.getJSONArray("aspect");

                            if (firstTime==true){
                                loadFilters(aspectArray);
                                firstTime=false;
                            }
                        }

                        else {
                            // With no aspect histogram, the fixed Condition and Show Only groups
                            // are still built, from an empty aspect array.
                            if (firstTime==true){
                                loadFilters(new JSONArray("[]"));
                                firstTime=false;
                            }
                        }







                        JSONArray findings = significantObject.getJSONArray("searchResult");
                        JSONObject jsonObject = findings.getJSONObject(0);
                        JSONArray products = jsonObject.getJSONArray("item");
                        // Items that parse are collected in a local list first and added to the
                        // shared list only on the UI thread below.
                        for (int i = 0; i < products.length(); i++) {
                            // An item that lacks a field is left out; the items after it still show.
                            try {
                                JSONObject object = products.getJSONObject(i);
                                FindingItem findingItem = new FindingItem();
                                JSONArray nameArray = object.getJSONArray("title");
                                String name = nameArray.getString(0);

                                JSONArray idArray = object.getJSONArray("itemId");
                                String itemId = idArray.getString(0);

                                JSONArray imageArray = object.getJSONArray("galleryURL");
                                String image = imageArray.getString(0);

                                JSONArray shippingArray = object.getJSONArray("shippingInfo");
                                JSONObject shippingType = shippingArray.getJSONObject(0);
                                JSONArray shipping = shippingType.getJSONArray("shippingType");
                                String shippingInfo = shipping.getString(0);

                                JSONArray priceArray = object.getJSONArray("sellingStatus");
                                JSONObject jsonObject1 = priceArray.getJSONObject(0);
                                JSONArray currentPriceArray = jsonObject1.getJSONArray("convertedCurrentPrice");

                                JSONObject price = currentPriceArray.getJSONObject(0);

                                String cPrice = price.getString("__value__");
                                String currency = price.getString("@currencyId");

                                findingItem.setName(name);
                                findingItem.setItemId(itemId);
                                findingItem.setImage(image);
                                findingItem.setShippingInfo(shippingInfo);
                                findingItem.setPrice(cPrice);
                                findingItem.setCurrency(currency);

                                loacalArrayListOfFinds.add(findingItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Adapter data and views are changed only inside runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialogFinding.dismiss();

                            textViewNumberOfProducts.setText(totalProducts+" Products found.");

                            // Items are appended, so pages accumulate; callers that start a new
                            // search clear the list before requesting page 1.
                            globalArrayListOfFinds.addAll(loacalArrayListOfFinds);
                            findingRecyclerAdapter.notifyDataSetChanged();
                            if (globalArrayListOfFinds.size()>0)
                                imageViewNoPro.setVisibility(View.GONE);
                            else
                                imageViewNoPro.setVisibility(View.VISIBLE);

                            // The filter adapter is rebuilt on every successful page over the same
                            // parent list, with this fragment as its selection listener.
                            FilterAdapter adapter3=new FilterAdapter(activity,arrayListofExpandableParent,FilterFragment.this);
                            recyclerViewFilter.setAdapter(adapter3);
                        }
                    });
                } else {
                    progressDialogFinding.dismiss();

                }
            }
        });

    }

    /**
     * Appends filter groups to arrayListofExpandableParent in a fixed order: Condition, then Show
     * Only, then one group per aspect in the response. onClicked relies on the first two titles to
     * tell item filters from aspect filters.
     */
    private void loadFilters(JSONArray aspectArray){

        ExpandableParent parent=new ExpandableParent();
        parent.setTitle(ConstantsClass.CONDITION);

        List<ExpandableChild> conditionChilds=new ArrayList<>();
        // Names and ids are paired by index, so both arrays must stay the same length and order;
        // the id, such as "3000" for Used, is what onClicked sends as the Condition value.
        String[] conditions = {"New", "Used", "Seller refurbished", "Manufacturer refurbished"};
        String[] conditionsId = {"1000", "3000", "2500", "2000"};

        for(int i=0;i<conditions.length;i++){
            ExpandableChild childs=new ExpandableChild();
            childs.setName(conditions[i]);
            childs.setId(conditionsId[i]);

            conditionChilds.add(childs);
        }

        parent.setChildObjectList(conditionChilds);
        arrayListofExpandableParent.add(parent);

        ExpandableParent parent2=new ExpandableParent();
        parent2.setTitle(ConstantsClass.SHOW_ONLY);

        List<ExpandableChild> showOnlyChilds=new ArrayList<>();
        // Each id here is sent by onClicked as an itemFilter name with value true.
        String[] showOnly = {"Best", "Featured Offers", "Free Shipping"};
        String[] showOnlyId = {"BestOfferOnly", "FeaturedOnly", "FreeShippingOnly"};

        for(int i=0;i<showOnly.length;i++){
            ExpandableChild childs=new ExpandableChild();
            childs.setName(showOnly[i]);
            childs.setId(showOnlyId[i]);

            showOnlyChilds.add(childs);
        }

        parent2.setChildObjectList(showOnlyChilds);
        arrayListofExpandableParent.add(parent2);


        try {
            // nested JSONObject objects
            for (int i=0;i<aspectArray.length();i++){
                JSONObject aspectObject=aspectArray.getJSONObject(i);

//ParentObject
                ExpandableParent parent4=new ExpandableParent();
                String itemTitle=aspectObject.getString("@name");
                parent4.setTitle(itemTitle);

//chilObject
                List<ExpandableChild> aspectChilds=new ArrayList<>();



                    JSONArray histoArray=aspectObject.getJSONArray("valueHistogram");

                    for (int x=0;x<histoArray.length();x++){
                        JSONObject histObject=histoArray.getJSONObject(x);

                        // Aspect children get a name but no id; onClicked therefore sends the name
                        // for these groups.
                        ExpandableChild childs=new ExpandableChild();

                        String childTitle=histObject.getString("@valueName");

                        childs.setName(childTitle);

                        aspectChilds.add(childs);
                    }
                    parent4.setChildObjectList(aspectChilds);
                    arrayListofExpandableParent.add(parent4);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches again from page 1 with the current filter string, into an empty
        // list.
        pageNum=1;
        globalArrayListOfFinds.clear();
        loadFindingItems(globalId,categoryId,extra,pageNum);
    }

    @Override
    public void reload(String siteId, String globalId) {
        pageNum=1;
        globalArrayListOfFinds.clear();
        // Only the global id changes; the category and current filter suffix carry over into the
        // new search.
        this.globalId=globalId;
        loadFindingItems(globalId,categoryId,extra,pageNum);
    }

    /**
     * Builds the filter suffix from each group's selected child, where -1 means none. Groups are
     * taken in list order, with separate counters for item filters and aspect filters.
     */
    @Override
    public void onClicked(List<ExpandableParent> list) {
        String extraS="";

        // Item filters are numbered from 1 and aspect filters from 0. For example, Condition
        // "Used" plus Show Only "Free Shipping" gives
        // "&itemFilter(1).name=Condition&itemFilter(1).value=3000&itemFilter(2).name=FreeShippingOnly&itemFilter(2).value=true".
        int g=1;
        int h=0;



            for (int x = 0; x < list.size(); x++){
                ExpandableParent parent = list.get(x);
                if (parent.getSelectedChild() != -1){
                    if(parent.getTitle().equals(ConstantsClass.SHOW_ONLY)){
                        String filterPart="&itemFilter("+g+").name="+ (parent.getChildList().get(parent.getSelectedChild()).getId())+"&itemFilter("+g+").value=true";
                        extraS=extraS+filterPart;
                        g++;
                    }
                    else if (parent.getTitle().equals(ConstantsClass.CONDITION)){
                        String filterPart="&itemFilter("+g+").name=Condition&itemFilter("+g+").value="+parent.getChildList().get(parent.getSelectedChild()).getId();
                        extraS=extraS+filterPart;
                        g++;

                    }

                    else {

                        // Aspect children carry only a name, so the name is sent rather than an
                        // id, encoded for the query string.
                        String filterPart="&aspectFilter("+h+").aspectName="+Uri.encode(parent.getTitle())+"&aspectFilter("+h+").aspectValueName="+Uri.encode(parent.getChildList().get(parent.getSelectedChild()).getName());
                    extraS=extraS+filterPart;
                    h++;

                    }

                }
            }




        // Stored in the field so later scroll loads, resumes and reloads send the same filters.
        extra=extraS;

        // A filter change restarts from page 1 with an empty list, so old results are not mixed
        // with filtered ones.
        pageNum=1;
        globalArrayListOfFinds.clear();
        loadFindingItems(globalId,categoryId,extra,pageNum);
        Helper.ToastPrint(activity,extraS);
        Helper.LogPrint("nakanka",extraS);
    }

    @Override
    public void itemClicked(String itemId,String title) {
        // The tapped item's id and title reach the details fragment through its arguments, and the
        // host MainActivity swaps it in.
        Bundle bundle=new Bundle();
        bundle.putString(ConstantsClass.EXTRA_ITEM_ID,itemId);
        bundle.putString(ConstantsClass.EXTRA_ITEM_TITLE,title);
        ProductDetailsFragment productDetailsFragment=new ProductDetailsFragment();
        productDetailsFragment.setArguments(bundle);
        ((MainActivity)getActivity()).replaceFragment(productDetailsFragment);
    }
}
