/*
 * Runs a barcode-based product search: a button starts a ZXing scan, the scanned format is
 * narrowed to a product id type, and loadFindingItems requests a URL built by
 * ConstantsClass.ScanApi, parses the JSON reply and fills a result list and a filter panel. The
 * filter panel is built into arrayListofExpandableParent only on the first successful reply.
 * Choosing filters calls onClicked, which turns the selections into a query suffix, keeps it in
 * extra and reruns the search. reload reruns the search with a new global id and the kept type,
 * product id and suffix. The network callback parses the reply and then posts view changes through
 * runOnUiThread, and every step relies on activity having been set in onAttach.
 */
package com.renbevia.scopeprice.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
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
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three roles: ReloadListener for site changes, ItemClickListener for
 * result rows and filterSelected for the filter panel. Each role ends in either a new search or
 * navigation to a details screen.
 */
public class ScanFragment extends Fragment implements ReloadListener, ItemClickListener, filterSelected {
    private static final String TAG = "check";
    private static final String COMMON_TAG = "CombinedLifeCycle";
    private static final String FRAGMENT_NAME = "ScanFragment";
    /**
     * Host activity cached in onAttach; it is used for the dialogs, toasts, preferences, adapters
     * and UI-thread posting, so none of these work before attach.
     */
    Activity activity;
    RecyclerView recyclerViewFinding, recyclerViewFilter;
    ConstraintLayout blackLay, constraintLayoutDropDown;
    ImageView imageViewNoPro, imageViewArrow;
    TextView filterText, textViewName, textViewNumberOfProducts;
    ProgressDialog progressDialogFinding;
    String productId, type;
    /**
     * Cleared once a scan with a supported format starts a search, and set again by firVisible
     * when the intro layout is shown.
     */
    public boolean firstVisible = true;
    String globalId;
    ConstraintLayout constraintLayoutFir, constraintLayoutSec;
    Button buttonScan;
    ConstraintLayout dropDown;
    /**
     * Filter groups shown in the drop-down. The list is shared by loadFilters, loadSpecifications
     * and every FilterAdapter, and it is only appended to, never cleared.
     */
    List<ExpandableParent> arrayListofExpandableParent;
    List<Filters> arrayListOfFilters;
    List<FindingItem> arrayListOfFinds;
    /**
     * totalPage holds the totalEntries string from the most recent reply that had one, and it is
     * shown as the product count.
     */
    String myResponseCats, totalPage, messageCats, itemKeyword;
    String itemName;
    /**
     * Filter query suffix from the last onClicked, reused by reload so that a site change keeps
     * the chosen filters.
     */
    String extra = "";
    /**
     * Guards loadFilters so the filter groups are appended to the shared list only once per
     * fragment instance.
     */
    boolean firstTime = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the context is not an Activity.
        activity = (Activity) context;
        Log.i(TAG, FRAGMENT_NAME + " onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, FRAGMENT_NAME + " onCreate");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, FRAGMENT_NAME + " onCreateView");
        View view = layoutInflater.inflate(R.layout.fragment_scan, viewGroup, false);
        imageViewNoPro = view.findViewById(R.id.no_products);
        constraintLayoutFir = view.findViewById(R.id.fir);
        constraintLayoutSec = view.findViewById(R.id.sec);
        buttonScan = view.findViewById(R.id.scan);
        buttonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanStart();
            }
        });
        // The null check keeps the groups that were already built when the view is recreated but
        // the fragment instance survives.
        if (arrayListofExpandableParent == null) arrayListofExpandableParent = new ArrayList<>();
        constraintLayoutDropDown = view.findViewById(R.id.drop_down2);
        // setClipToOutline exists only from API 21, so older devices skip the clipping.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            constraintLayoutDropDown.setClipToOutline(true);
        }
        filterText = view.findViewById(R.id.filter_text);
        blackLay = view.findViewById(R.id.black_lay);
        imageViewArrow = view.findViewById(R.id.arrow);
        recyclerViewFinding = view.findViewById(R.id.filter_recycler);
        // A GridLayoutManager with a span count of 1 lays the results out in a single column.
        recyclerViewFinding.setLayoutManager(new GridLayoutManager(activity, 1));
        textViewNumberOfProducts = view.findViewById(R.id.number_of_products);
        textViewName = view.findViewById(R.id.name);
        getArguments();
        itemName = "Scan Result";
        textViewName.setText(itemName);
        Preferences.getMyPreference(activity, ConstantsClass.CURRENT_SELECTED_SITE);
        String ebayGlobalID = Preferences.getMyPreference(activity, ConstantsClass.CURRENT_SELECTED_GLOBAL_ID);
        // Fall back to the US site when no global id has been stored
        if (!ebayGlobalID.equals("")) {
            globalId = ebayGlobalID;
        } else globalId = "EBAY-US";
        // Opens the drop-down by showing the dim overlay, the panel and the arrow together;
        // tapping the overlay hides all three again.
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blackLay.setVisibility(View.VISIBLE);
                constraintLayoutDropDown.setVisibility(View.VISIBLE);
                imageViewArrow.setVisibility(View.VISIBLE);
            }
        });
        blackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blackLay.setVisibility(View.GONE);
                constraintLayoutDropDown.setVisibility(View.GONE);
                imageViewArrow.setVisibility(View.GONE);
            }
        });
        recyclerViewFilter = view.findViewById(R.id.recycle_filter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerViewFilter.setLayoutManager(linearLayoutManager);
        return view;
    }

    private void scanStart() {
        // forSupportFragment makes the scan result arrive in this fragment's onActivityResult.
        IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(ScanFragment.this);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        intentIntegrator.setPrompt("Scan Bar Code");
        intentIntegrator.setCameraId(0);
        intentIntegrator.setBeepEnabled(true);
        // No image of the barcode is requested, so the result carries only the contents and the
        // format name.
        intentIntegrator.setBarcodeImageEnabled(false);
        intentIntegrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that do not belong to the integrator,
        // and those results are passed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scanner closed without reading a code.
            if (result.getContents() != null) {
                Helper.LogPrint("scannnn", result.getContents() + " format: " + result.getFormatName());
                // Concatenating with "" turns a null format name into the text "null", which
                // getSpecificType maps to null.
                type = result.getFormatName() + "";
                type = getSpecificType(type);
                // An unsupported format, for example QR_CODE, ends here with toasts and sends no
                // request.
                if (type==null){
                    Helper.ToastPrint(activity,result.getContents() + " failed for : " + result.getFormatName());
                    Toast.makeText(activity, "Invalid barcode format!", Toast.LENGTH_SHORT).show();
                }else {
                    Helper.ToastPrint(activity,result.getContents() + " format: " + result.getFormatName()+" final format: "+type);
                    productId = result.getContents() + "";
                    constraintLayoutFir.setVisibility(View.GONE);
                    firstVisible = false;
                    // Passes "" instead of the extra field, so a new scan starts unfiltered, while
                    // this.extra still holds the old suffix for reload.
                    loadFindingItems(globalId, type, productId, "");
                }
            } else {
                Toast.makeText(activity, "Scanning cancelled!", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Uses case-insensitive substring tests in a fixed order, and the first match wins. "UPC_A"
     * gives "UPC" and "EAN_13" gives "EAN". "UPC_EAN_EXTENSION" contains both and gives "UPC",
     * because UPC is tested first. "CODE_128" gives null.
     */
    private String getSpecificType(String format) {
        if (format.toLowerCase().contains("upc")) {
            return "UPC";
        } else if (format.toLowerCase().contains("ean")) {
            return "EAN";
        } else if (format.toLowerCase().contains("isbn")) {
            return "ISBN";
        } else if (format.toLowerCase().contains("referenceid")) {
            return "ReferenceID";
        } else return null;
    }


    /**
     * Appends one group per key of the object, with one child per array element named by its
     * "label". A key whose value is not an array is skipped, and an element that fails to parse
     * shows a toast while the loop goes on to the rest.
     */
    public void loadSpecifications(JSONObject jsonObject) {
        Iterator<?> keys = jsonObject.keys();

        while (keys.hasNext()) {
            ExpandableParent expandableParent = new ExpandableParent();
            String specificKey = (String) keys.next();
            expandableParent.setTitle(specificKey);
            List<ExpandableChild> arrayListofExpandableChild = new ArrayList<>();
            JSONArray jsonArray;
            try {
                jsonArray = jsonObject.getJSONArray(specificKey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject_inside;
                    try {
                        jsonObject_inside = jsonArray.getJSONObject(i);
                        ExpandableChild expandableChild = new ExpandableChild();
                        expandableChild.setName(jsonObject_inside.getString("label"));
                        arrayListofExpandableChild.add(expandableChild);
                    } catch (JSONException e) {
                        ApiHelper.backgroundThreadShortToast(activity, "Server Error!");
                        e.printStackTrace();
                    }
                }
                expandableParent.setChildObjectList(arrayListofExpandableChild);
                arrayListofExpandableParent.add(expandableParent);
            } catch (JSONException e) {
                continue;
            }

        }
    }

    /**
     * Returns the same three child filters of type FILTER_CHILD whatever the value of i.
     */
    private List<Filters> getChilds(int i) {
        List<Filters> arrayListofParent = new ArrayList<>();
        String newarray[] = new String[]{"Best", "Featured", "Free Shipping"};

        for (int j = 0; j < newarray.length; j++) {
            Filters filters = new Filters();
            filters.setTitle(newarray[j]);
            filters.setFilterType(ConstantsClass.FILTER_CHILD);
            arrayListofParent.add(filters);
        }
        return arrayListofParent;
    }

    /**
     * Each call creates and shows a new non-cancelable dialog stored in the field, and the
     * callback dismisses it on every path it handles. extra is appended to the URL as it is, so it
     * must be made of "&name=value" pairs such as the ones onClicked builds.
     */
    private void loadFindingItems(String globalID, String type, String productId, String extra) {
        progressDialogFinding = new ProgressDialog(activity);
        progressDialogFinding.setMessage("Loading .. ");
        progressDialogFinding.setCancelable(false);
        progressDialogFinding.setCanceledOnTouchOutside(false);
        progressDialogFinding.show();
        String url = ConstantsClass.ScanApi(globalID, type, productId, "50", "1");
        Helper.LogPrint("posttama", url);
        ApiHelper.getUrlInstance(url+extra, new CustomCallBack(progressDialogFinding, activity) {
            @Override
            public void sendResponse(Response response) {

                try {
                    // The body can be read only once. On an IOException the error goes to the
                    // callback's onFailure and parsing stops.
                    myResponseCats = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }

                JSONObject request1 = null;
                // A new list for each reply, so the adapter shows only this reply's items.
                arrayListOfFinds = new ArrayList<FindingItem>();
                try {
                    JSONObject jsonObject = new JSONObject(myResponseCats);
                    JSONArray jsonArray1 = jsonObject.getJSONArray("findItemsByProductResponse");
                    // The reply wraps each value in a one-element array, which is why the code
                    // reads index 0 at every level.
                    request1 = jsonArray1.getJSONObject(0);

                    if (request1.has("ack")) {
                        JSONArray jsonArray2 = request1.getJSONArray("ack");
                        messageCats = jsonArray2.getString(0);
                    }

                } catch (JSONException e) {
                    // If the envelope cannot be parsed, the dialog is dismissed, a toast is shown
                    // and the views are not touched.
                    progressDialogFinding.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "Server Error!");
                    e.printStackTrace();
                    return;
                }
                Log.d("zihannn", "onResponse " + myResponseCats);

                // For a non-2xx status the dialog is only dismissed (see the else branch), and the
                // previous results stay on screen.
                if (response.isSuccessful()) {
                    try {
                        JSONArray jsonTotalEntries = request1.getJSONArray("paginationOutput").getJSONObject(0).getJSONArray("totalEntries");
                        totalPage = jsonTotalEntries.getString(0);
                        if (request1.has("aspectHistogramContainer")){
                        JSONObject json = request1.getJSONArray("aspectHistogramContainer").getJSONObject(0);
                        json.getJSONArray("domainDisplayName");
                        JSONArray jsonTitle = json.getJSONArray("aspect");
                        // Without this guard every reply would add another copy of the Condition
                        // and Show Only groups, because loadFilters appends to the shared list.
                        if (firstTime) {
                            loadFilters(jsonTitle);
                            firstTime = false;
                        }

                        }else if (firstTime){
                            // A first reply without an aspect container still builds the two fixed
                            // groups, with no aspect groups.
                            loadFilters(new JSONArray("[]"));
                            firstTime = false;

                        }
                        JSONArray array = request1.getJSONArray("searchResult");
                        JSONObject jsonObject = array.getJSONObject(0);
                        JSONArray jsonArray = jsonObject.getJSONArray("item");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // An item that lacks a field is left out; the items after it still show.
                            try {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                FindingItem findingItem = new FindingItem();
                                findingItem.setName(jsonObject1.getJSONArray("title").getString(0));
                                findingItem.setItemId(jsonObject1.getJSONArray("itemId").getString(0));
                                findingItem.setImage(jsonObject1.getJSONArray("galleryURL").getString(0));
                                findingItem.setShippingInfo(jsonObject1.getJSONArray("shippingInfo").getJSONObject(0).getJSONArray("shippingType").getString(0));
                                findingItem.setPrice(jsonObject1.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("convertedCurrentPrice").getJSONObject(0).getString("__value__"));
                                findingItem.setCurrency(jsonObject1.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("convertedCurrentPrice").getJSONObject(0).getString("@currencyId"));
                                arrayListOfFinds.add(findingItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        // A failure in the pagination or searchResult lookups stops the remaining
                        // parsing, but the UI update below still runs with whatever items were
                        // collected, possibly none.
                        e.printStackTrace();
                    }
                    // Views may only be changed on the main thread, so the adapter swap and the
                    // text changes are posted with runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialogFinding.dismiss();
                            textViewNumberOfProducts.setText(totalPage + " Products found.");
                            FindingRecyclerAdapter findingRecyclerAdapter = new FindingRecyclerAdapter(activity, arrayListOfFinds, ScanFragment.this);
                            recyclerViewFinding.setAdapter(findingRecyclerAdapter);
                            // An empty result shows the no-products image, and any result hides
                            // it.
                            if (arrayListOfFinds.size() > 0) {
                                imageViewNoPro.setVisibility(View.GONE);
                            } else imageViewNoPro.setVisibility(View.VISIBLE);
                            // A new FilterAdapter is built over the same shared group list on
                            // every reply.
                            FilterAdapter filterRecyclerAdapter = new FilterAdapter(activity, arrayListofExpandableParent, ScanFragment.this);
                            recyclerViewFilter.setAdapter(filterRecyclerAdapter);
                            Helper.LogPrint("kibalda", totalPage + " " + itemName);
                        }
                    });
                } else {
                    progressDialogFinding.dismiss();
                }
            }
        });
    }

    /**
     * Groups are appended in a fixed order: Condition, Show Only, then one group per aspect in
     * reply order. onClicked walks the groups in this order when it numbers the itemFilter
     * entries.
     */
    private void loadFilters(JSONArray jsonArray) {


            ExpandableParent expandableParent1 = new ExpandableParent();
            expandableParent1.setTitle(ConstantsClass.CONDITION);
            List<ExpandableChild> arrayListofExpandableChild1 = new ArrayList<>();
            String[] list=new String[]{"New","Used","Seller refurbished","Manufacturer refurbished"};
            // Pairs with list by index, so "Used" gets id "3000". onClicked sends this id as the
            // Condition value.
            String[] id={"1000","3000","2500","2000"};
            for (int i = 0; i< list.length; i++){
                ExpandableChild expandableChild = new ExpandableChild();
                expandableChild.setName(list[i]);
                expandableChild.setId(id[i]);
                arrayListofExpandableChild1.add(expandableChild);
            }
            expandableParent1.setChildObjectList(arrayListofExpandableChild1);

            arrayListofExpandableParent.add(expandableParent1);
        ExpandableParent expandableParent2 = new ExpandableParent();
        expandableParent2.setTitle(ConstantsClass.SHOW_ONLY);
        List<ExpandableChild> arrayListofExpandableChild2 = new ArrayList<>();
        String[] list2=new String[]{"Best","Featured Offers","Free Shipping"};
        // These ids become itemFilter names in onClicked, each with value=true.
        String[] id2={"BestOfferOnly","FeaturedOnly","FreeShippingOnly"};
        for (int i = 0; i< list2.length; i++){
            ExpandableChild expandableChild = new ExpandableChild();
            expandableChild.setName(list2[i]);
            expandableChild.setId(id2[i]);
            arrayListofExpandableChild2.add(expandableChild);
        }
        expandableParent2.setChildObjectList(arrayListofExpandableChild2);

        arrayListofExpandableParent.add(expandableParent2);
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ExpandableParent expandableParent = new ExpandableParent();
                    // Aspect children get only a name and no id. onClicked therefore sends getName
                    // for aspect groups, while the two fixed groups use getId.
                    expandableParent.setTitle(jsonObject.getString("@name"));
                    List<ExpandableChild> arrayListofExpandableChild = new ArrayList<>();
                    JSONArray jsonArray1 = jsonObject.getJSONArray("valueHistogram");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                        ExpandableChild expandableChild = new ExpandableChild();
                        expandableChild.setName(jsonObject1.getString("@valueName"));
                        arrayListofExpandableChild.add(expandableChild);
                    }
                    expandableParent.setChildObjectList(arrayListofExpandableChild);
                    arrayListofExpandableParent.add(expandableParent);
                }
            } catch (JSONException e) {
                    e.printStackTrace();
            }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void reload(String siteId, String globalId) {
        // siteId is not used. The global id is kept, and used with the last scanned type and
        // product id and the stored filter suffix.
        this.globalId = globalId;
        // If no scan has happened yet, type and productId are still null when they are passed on.
        loadFindingItems(globalId, type, productId, extra);
    }

    /**
     * Shows the intro layout again and marks it as visible, the reverse of what a successful scan
     * does.
     */
    public void firVisible() {
        constraintLayoutFir.setVisibility(View.VISIBLE);
        firstVisible = true;
    }

    @Override
    public void onClicked(List<ExpandableParent> filterTitleList) {
        // c1 numbers the itemFilter entries from 1 and is shared by Condition and Show Only. c2
        // numbers the aspectFilter entries from 0.
        int c1=1;
        int c2=0;
        String extra="";
        for (int i = 0; i < filterTitleList.size(); i++) {
            ExpandableParent expandableParent = filterTitleList.get(i);
            // A selected child of -1 means nothing is chosen in that group, so the group adds
            // nothing to the query.
            if (expandableParent.getSelectedChild() != -1) {
                if (expandableParent.getTitle().equals(ConstantsClass.SHOW_ONLY)){
                    // Example: with Condition "Used" and Show Only "Free Shipping" selected, the
                    // suffix is
                    // "&itemFilter(1).name=Condition&itemFilter(1).value=3000&itemFilter(2).name=FreeShippingOnly&itemFilter(2).value=true".
                    // Condition comes first because loadFilters added that group first.
                    extra =extra+ "&itemFilter("+c1+").name="+expandableParent.getChildList().get(expandableParent.getSelectedChild()).getId()+"&itemFilter("+c1+").value=true";
                    c1++;
                }else if (expandableParent.getTitle().equals(ConstantsClass.CONDITION)){
                    extra =extra+ "&itemFilter("+c1+").name=Condition&itemFilter("+c1+").value="+expandableParent.getChildList().get(expandableParent.getSelectedChild()).getId();
                    c1++;
                }else {
                    // The aspect title and the value name are encoded for the query string.
                    extra = extra + "&aspectFilter(" + c2 + ").aspectName=" + Uri.encode(expandableParent.getTitle()) + "&aspectFilter(" + c2 + ").aspectValueName=" + Uri.encode(expandableParent.getChildList().get(expandableParent.getSelectedChild()).getName());
                    c2++;
                }
            }
        }
        // Saved so that a later reload sends the same suffix. It is not cleared when a new scan
        // starts.
        this.extra = extra;
        loadFindingItems(globalId, type, productId, extra);
        Helper.ToastPrint(activity,extra);
        Helper.LogPrint("nakanka",extra);
    }

    @Override
    public void itemClicked(String itemId, String itemName) {
        Bundle bundle=new Bundle();
        bundle.putString(ConstantsClass.EXTRA_ITEM_ID,itemId);
        bundle.putString(ConstantsClass.EXTRA_ITEM_TITLE,itemName);
        ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment();
        productDetailsFragment.setArguments(bundle);
        ((MainActivity) getActivity()).replaceFragment(productDetailsFragment);
    }
}
