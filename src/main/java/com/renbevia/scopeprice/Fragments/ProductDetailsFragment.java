/*
 * Shows one product's details by reading its item id and title from the fragment arguments and
 * then starting four HTTP requests each time the fragment resumes. One request fills the eBay
 * card, image pager and spec list; one fills the Amazon card from XML search results; one fills
 * the YouTube video row; one fills the related-products grid. Each response is parsed inside its
 * CustomCallBack and stored in fields, and only the view updates are posted to the UI thread. The
 * four loaders share one progress dialog, and click listeners read the URL fields at click time,
 * so they open whatever the latest responses left there.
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.scopeprice.Adapters.PagerAdapterProduct;
import com.renbevia.scopeprice.Adapters.RelatedProductsRecyclerAdapter;
import com.renbevia.scopeprice.Adapters.SpecsRecyclerAdapter;
import com.renbevia.scopeprice.Adapters.YoutubeHorizontalRecyclerAdapter;
import com.renbevia.scopeprice.Classes.AmazonItem;
import com.renbevia.scopeprice.Classes.Products;
import com.renbevia.scopeprice.Classes.Specs;
import com.renbevia.scopeprice.Classes.ValueOfAmazon;
import com.renbevia.scopeprice.Classes.YoutubeItem;
import com.renbevia.scopeprice.HelperClasses.AmazonURL;
import com.renbevia.scopeprice.HelperClasses.ApiHelper;
import com.renbevia.scopeprice.HelperClasses.ConstantsClass;
import com.renbevia.scopeprice.HelperClasses.CustomCallBack;
import com.renbevia.scopeprice.HelperClasses.CustomeViewpager;
import com.renbevia.scopeprice.HelperClasses.Helper;
import com.renbevia.scopeprice.HelperClasses.Preferences;
import com.renbevia.scopeprice.Interfaces.ItemClickListener;
import com.renbevia.scopeprice.MainActivity;
import com.renbevia.scopeprice.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Implements ItemClickListener so the related-products adapter can report taps back here. Each tap
 * opens a new instance of this same fragment for the tapped item.
 */
public class ProductDetailsFragment extends Fragment implements ItemClickListener {

    private static final String TAG = "check";
    private static final String FRAGMENT_NAME = "ProductDetailsFragment";
    private static final String COMMON_TAG = "CombinedLifeCycle";
    /**
     * Set in onAttach and used as the Context for dialogs, preferences, adapters, toasts and
     * runOnUiThread. It is null until the fragment is attached.
     */
    Activity activity;


    CardView cardViewEbay;
    CardView cardViewAmazon;
    /**
     * Each list is replaced with a fresh ArrayList when its response arrives, so a second resume
     * does not append duplicates to the previous results.
     */
    List<String> arrayListOfImages;
    List<Products> arrayListOfRelated;
    List<YoutubeItem> arrayListOfYoutubeItems;
    List<Specs> arrayListOfSpecs;

    /**
     * Raw response bodies, stored so the parsing and log lines in each callback can use them after
     * the body stream has been read once.
     */
    String myResponseFirst, myResponseAmazone, myResponseRelated, myResponseYoutube;
    /**
     * Shared by all four loaders. The first loader to run creates it lazily, and every response
     * handler dismisses it. Whichever response is handled first therefore hides it, even though
     * the other requests may still be running.
     */
    ProgressDialog progressDialog;
    PagerAdapterProduct pagerAdapterProduct;
    CustomeViewpager imagePager;
    /**
     * The item id from the arguments. It is passed both to the details request and to the
     * related-items request.
     */
    String itemIdGlobal;
    String title;
    /**
     * The site id used only by loadRelated. It is read from a different preference than
     * currentSiteId, which feeds the details request.
     */
    String globalId;
    TextView textViewTitle;



    /**
     * The item page URL parsed from the details response. The eBay card opens it when tapped.
     */
    String stringEbay, stringAmazon;
    String stringEbayCon, stringAmazonCon;
    String stringEbayPrice, stringAmazonPrice;
    String stringEbayDays, stringAmazonDays;
    /**
     * details holds the Description text from the details response. It is handed to
     * WebViewFragment with type "html", so it is passed as content rather than as an address.
     */
    String details,messageFirst,messageAmazone,messageRelated,messageYoutube;
    List<AmazonItem> amazonItems;
    /**
     * Either the detail page of the chosen Amazon item or, when no items parsed, a search URL. The
     * Amazon card opens it when tapped.
     */
    String urlOfAmazon;

    TextView tvEbayCon;
    TextView tvEbayPrice;
    TextView tvEbayDays;

    TextView tvAmazonCon;
    TextView tvAmazonPrice;
    TextView tvAmazonDays;

    ImageView imageViewWalmart;
    ImageView imageViewTarget;

    ConstraintLayout constraintLayoutDetails;



    RecyclerView recyclerViewSpec;
    RecyclerView recyclerViewYoutube;
    RecyclerView recyclerViewrelated;

    /**
     * Passed to the details request. It falls back to "0" when the site preference is empty.
     */
    String currentSiteId;

    public ProductDetailsFragment() {
        // Required empty public constructor
    }


    /**
     * The cast assumes the host is an Activity, and it throws ClassCastException otherwise. The
     * stored reference is later used as a Context and for runOnUiThread.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity =(Activity) context;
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_product_details, container, false);
        // falls back to the US site when no global id was chosen
        String globalIdPref = Preferences.getMyPreference(activity, ConstantsClass.CURRENT_SELECTED_GLOBAL_ID);
        // The check relies on Preferences returning an empty string, not null, for a key that was
        // never saved.
        if (globalIdPref.equals("")) {
            globalId = "EBAY-US";
        } else {
            globalId = globalIdPref;
        }
        imagePager = view.findViewById(R.id.kk_pager);
        textViewTitle = view.findViewById(R.id.title);

        tvEbayCon = view.findViewById(R.id.ebay_condition);
        tvEbayPrice = view.findViewById(R.id.ebay_price);
        tvEbayDays = view.findViewById(R.id.ebay_days);

        tvAmazonCon = view.findViewById(R.id.amazon_condition);
        tvAmazonPrice = view.findViewById(R.id.amazon_price);
        tvAmazonDays = view.findViewById(R.id.amazon_days);

        imageViewWalmart = view.findViewById(R.id.walmart);
        imageViewTarget= view.findViewById(R.id.target);

        cardViewEbay = view.findViewById(R.id.card_ebay);
        cardViewAmazon = view.findViewById(R.id.card_amazon);
        constraintLayoutDetails= view.findViewById(R.id.details);

        recyclerViewSpec = view.findViewById(R.id.spec_recycler);
        // One column makes the specs grid behave as a plain vertical list of name/value rows.
        int columns = 1;
        recyclerViewSpec.setLayoutManager(new GridLayoutManager(activity, columns));

        recyclerViewYoutube = view.findViewById(R.id.youtube_recycler);
        // Videos scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewYoutube.setLayoutManager(layoutManager);

        recyclerViewrelated = view.findViewById(R.id.related_recycler);
        // Related products are laid out two per row.
        int columnshome = 2;
        recyclerViewrelated.setLayoutManager(new GridLayoutManager(activity, columnshome));

        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);
        // The tab strip follows the image pager's pages. Its tabs appear once loadFirstApi sets
        // the pager adapter, with one page per picture URL.
        tabLayout.setupWithViewPager(imagePager);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Arguments are set by whoever creates the fragment, including itemClicked below. Without
        // a bundle, itemIdGlobal and title stay null and are passed on that way to the loaders in
        // onResume.
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemIdGlobal = bundle.getString(ConstantsClass.EXTRA_ITEM_ID);
            title = bundle.getString(ConstantsClass.EXTRA_ITEM_TITLE);
        }
        textViewTitle.setText(title);
        // Same empty-string fallback as above, but with the default "0" and for the site
        // preference used by the details request.
        String s=Preferences.getMyPreference(activity,ConstantsClass.CURRENT_SELECTED_SITE);
        if(s.equals("")){
            currentSiteId="0";
        }
        else{
            currentSiteId=s;
        }

        // stringEbay is read at click time, so the card opens the URL from the most recent details
        // response. It launches an external ACTION_VIEW handler.
        cardViewEbay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = stringEbay;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // Reads urlOfAmazon at click time. That field is set either by setAmazonCardValues or by
        // the empty-result fallback in loadAmazon.
        cardViewAmazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlOfAmazon;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });




        // Builds a Walmart search URL by appending the product title as it stands. The URL opens
        // inside the app's WebViewFragment through MainActivity rather than in an external
        // browser.
        imageViewWalmart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url="https://www.walmart.com/search/?query="+title;

                Bundle bundle = new Bundle();
                bundle.putString(ConstantsClass.EXTRA_URL,url);
                // The "url" type tells WebViewFragment to treat EXTRA_URL as an address to load.
                bundle.putString(ConstantsClass.WEBVIEW_TYPE,"url");

                WebViewFragment fragmentDetailsWebView = new WebViewFragment();
                fragmentDetailsWebView.setArguments(bundle);
                ((MainActivity) getActivity()).replaceFragment(fragmentDetailsWebView);
            }
        });

        imageViewTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the Walmart button, but with Target's search URL built from the
                // title.
                String url="https://www.target.com/s?searchTerm="+title;

                Bundle bundle = new Bundle();
                bundle.putString(ConstantsClass.EXTRA_URL,url);
                bundle.putString(ConstantsClass.WEBVIEW_TYPE,"url");

                WebViewFragment fragmentDetailsWebView = new WebViewFragment();
                fragmentDetailsWebView.setArguments(bundle);
                ((MainActivity) getActivity()).replaceFragment(fragmentDetailsWebView);
            }
        });


        // Opens the eBay Description in the in-app WebViewFragment. The "html" type marks
        // EXTRA_URL as markup. Before the details response arrives, details is still null.
        constraintLayoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = details;
                Bundle bundle = new Bundle();
                bundle.putString(ConstantsClass.EXTRA_URL,url);
                bundle.putString(ConstantsClass.WEBVIEW_TYPE,"html");


                WebViewFragment fragmentDetailsWebView = new WebViewFragment();
                fragmentDetailsWebView.setArguments(bundle);
                ((MainActivity) getActivity()).replaceFragment(fragmentDetailsWebView);
            }
        });


        return view;
    }

    /**
     * Fetches the eBay item for the given site and item id, then fills the eBay card text, the
     * image pager and the specs list.
     */
    private void loadFirstApi(String site, final String item) {
        // The dialog is not cancelable and ignores outside touches, so it stays up until one of
        // the response handlers dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading .. ");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        // Shows the dialog again when it exists but an earlier response handler already dismissed
        // it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        ApiHelper.getUrlInstance(ConstantsClass.DetailsFirstApi(site, item), new CustomCallBack(progressDialog, activity) {
            @Override
            public void sendResponse(Response response) {

                try {
                    // The body can be read only once. A read failure is routed to the callback's
                    // own onFailure with a null call, and parsing stops.
                    myResponseFirst = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }

                // Both lists are recreated before parsing, so a partial parse below leaves them
                // holding only this response's entries.
                arrayListOfImages = new ArrayList<>();
                arrayListOfSpecs = new ArrayList<>();

                JSONObject jsonObject = null;

                // "Ack" is required before the HTTP status is even checked. If the body is not
                // JSON or lacks Ack, the dialog is closed, a toast with the exception text is
                // shown, and nothing else runs.
                try {
                    jsonObject = new JSONObject(myResponseFirst);
                    messageFirst=jsonObject.getString("Ack");
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "1 : " + e); //to know about the more specific exception

                    e.printStackTrace();
                    return;
                }

                Log.d("zihannn", "onResponse " + myResponseFirst);
                // Only a 2xx status reaches parsing. Any other status dismisses the dialog and
                // toasts the Ack value.
                if (response.isSuccessful()) {
                    JSONObject jsonObjectFirst = null;
                    try {
                        // The Item value is read as a string and parsed again into its own
                        // JSONObject.
                        jsonObjectFirst = new JSONObject(jsonObject.getString("Item"));
                        //for condition
                        if (jsonObjectFirst.has("ConditionDisplayName")) {
                            // ConditionDisplayName is the only optional key here. Every other
                            // getString or getJSONObject below throws when its key is missing,
                            // which jumps to the catch.
                            stringEbayCon = jsonObjectFirst.getString("ConditionDisplayName");
                        }
                        //for viewurl
                        stringEbay = jsonObjectFirst.getString("ViewItemURLForNaturalSearch");

                        //for description
                        details = jsonObjectFirst.getString("Description");
                        //for price
                        JSONObject jsonObjectPrice = jsonObjectFirst.getJSONObject("ConvertedCurrentPrice");
                        String currency = jsonObjectPrice.getString("CurrencyID");
                        String value = jsonObjectPrice.getString("Value");

                        // For example, CurrencyID "USD" and Value "19.99" give "Price : USD
                        // 19.99".
                        stringEbayPrice = "Price : " + currency + " " + value;

                        //for days
                        JSONObject jsonObjectReturnWithin = jsonObjectFirst.getJSONObject("ReturnPolicy");

                        String days = jsonObjectReturnWithin.getString("ReturnsWithin");
                        // Appends " return!" to the ReturnsWithin text exactly as the response
                        // gives it.
                        stringEbayDays = days + " return!";

                        JSONArray jsonArrayImages = jsonObjectFirst.getJSONArray("PictureURL");

                        // Each picture URL becomes one page of the image pager, in response order.
                        for (int i = 0; i < jsonArrayImages.length(); i++) {
                            String images = jsonArrayImages.getString(i);
                            arrayListOfImages.add(images);
                        }

                        //for spec
                        String stringSpec = jsonObjectFirst.getString("ItemSpecifics");

                        // ItemSpecifics is also read as a string and parsed again before its
                        // NameValueList array is reached.
                        JSONObject spec1 = new JSONObject(stringSpec);
                        JSONArray jsonArray = spec1.getJSONArray("NameValueList");

                        // Each NameValueList entry becomes one Specs row. Its Name must exist and
                        // its Value must be an array.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectSpecIn = jsonArray.getJSONObject(i);
                            Specs specs=new Specs();

                            String name =  jsonObjectSpecIn.getString("Name");
                            specs.setName(name);

                            JSONArray jsonArrayValue = jsonObjectSpecIn.getJSONArray("Value");
                            String s="";
                            // Joins the values with commas and no spaces. For example,
                            // ["Black","Red"] gives "Black,Red". An empty array leaves "".
                            for(int j=0;j<jsonArrayValue.length();j++){
                                if(j>0){
                                    s = s + "," + jsonArrayValue.getString(j);
                                }
                                else{
                                    s=jsonArrayValue.getString(j);
                                }
                            }
                            specs.setValue(s);
                            arrayListOfSpecs.add(specs);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Views may only be touched on the UI thread, so the parsed data is applied
                    // here rather than in the callback body.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Helper.ToastPrint(activity,messageFirst);
                            // A new adapter is created for each response, which replaces the
                            // previous pages.
                            pagerAdapterProduct = new PagerAdapterProduct(activity, arrayListOfImages);
                            imagePager.setAdapter(pagerAdapterProduct);
                            imagePager.setAnimationEnabled(true);
                            imagePager.setFadeEnabled(true);
                            imagePager.setFadeFactor(0.5f);

                            // A field not set by this response keeps its value from an earlier
                            // response, or null on the first load.
                            tvEbayCon.setText(stringEbayCon);
                            tvEbayPrice.setText(stringEbayPrice);
                            tvEbayDays.setText(stringEbayDays);

                            //specs

                            SpecsRecyclerAdapter mAdapter = new SpecsRecyclerAdapter(activity, arrayListOfSpecs);
                            recyclerViewSpec.setAdapter(mAdapter);

                        }
                    });
                } else {
                    // Non-success status: the dialog is closed, and the Ack value read above is
                    // shown through the background-thread toast helper.
                    progressDialog.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, messageFirst);
                }
            }
        });
    }

    /**
     * Searches Amazon by the product title and shows the cheapest offer on the Amazon card. It
     * falls back to a search link when no item could be parsed.
     */
    private void loadAmazon(String item) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading .. ");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The title is cut to at most eight words before AmazonURL builds the request URL. The
        // shortened form is also reused for the fallback search link.
        final String Formattedtitle=getFisrtEightWords(item);
        String url= AmazonURL.getUrlForAmazone(Formattedtitle);
        Helper.LogPrint("JSONkmnholodekhi",url);
        Helper.LogPrint("JSONkmnholodekhi",item);
        ApiHelper.getUrlInstance(url, new CustomCallBack(progressDialog, activity) {
            @Override
            public void sendResponse(Response response) {

                try {
                    myResponseAmazone = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }

                JSONObject jsonObject = null;

                try {
                    // The response is XML and is converted to a JSONObject with org.json's
                    // XML.toJSONObject. A conversion failure ends the handler with a "Server
                    // Error!" toast.
                    jsonObject = XML.toJSONObject(myResponseAmazone);
                } catch (JSONException e) {
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                    progressDialog.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "Server Error!");
                    return;
                }
                Helper.LogPrint("JSONkmnholodekhi",jsonObject.toString());

                // Only a 2xx status parses items. The list is recreated first, so the fallback
                // branch below sees an empty list when nothing parsed.
                if (response.isSuccessful()) {
                    amazonItems=new ArrayList<AmazonItem>();
                    try {
                        // Items are read from the path ItemSearchResponse, then Items, then Item.
                        // Any missing level throws and leaves amazonItems empty.
                        JSONObject j=jsonObject.getJSONObject("ItemSearchResponse");
                        JSONObject j2=j.getJSONObject("Items");
                        JSONArray items=j2.getJSONArray("Item");

                        for (int i=0; i<items.length(); i++){
                            JSONObject itemJsonObj = items.getJSONObject(i);

                            AmazonItem amazonItem=new AmazonItem();

                            ValueOfAmazon valueList=new ValueOfAmazon();
                            // ItemAttributes.ListPrice is required for every item. The first item
                            // without it throws and ends the loop, which keeps only the items
                            // added before it.
                            valueList.setAmount(itemJsonObj.getJSONObject("ItemAttributes").getJSONObject("ListPrice").getInt("Amount"));
                            valueList.setCurrency(itemJsonObj.getJSONObject("ItemAttributes").getJSONObject("ListPrice").getString("CurrencyCode"));
                            valueList.setFormattedPrice(itemJsonObj.getJSONObject("ItemAttributes").getJSONObject("ListPrice").getString("FormattedPrice"));
                            // The list price gets an empty name, so the condition text on the card
                            // is blank when the list price turns out to be the cheapest.
                            valueList.setName("");

                            amazonItem.setList(valueList);

                            // Items with an OfferSummary get all four offer slots filled, so
                            // setAmazonCardValues can read each one without a null check.
                            if(itemJsonObj.has("OfferSummary")){
                                amazonItem.setHasOffersummary(true);

                                if(itemJsonObj.getJSONObject("OfferSummary").has("LowestNewPrice")) {
                                    ValueOfAmazon valueLowestNew=new ValueOfAmazon();
                                    valueLowestNew.setAmount(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestNewPrice").getInt("Amount"));
                                    valueLowestNew.setCurrency(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestNewPrice").getString("CurrencyCode"));
                                    valueLowestNew.setFormattedPrice(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestNewPrice").getString("FormattedPrice"));
                                    valueLowestNew.setName("New");

                                    amazonItem.setLowestNew(valueLowestNew);
                                }

                                else {
                                    ValueOfAmazon valueLowestNew=new ValueOfAmazon();
                                    // A missing offer type gets Integer.MAX_VALUE as its amount,
                                    // so it can only win the minimum search when every other
                                    // amount is also Integer.MAX_VALUE. Its currency and formatted
                                    // price stay unset.
                                    valueLowestNew.setAmount(Integer.MAX_VALUE);
                                    valueLowestNew.setName("New");
                                    amazonItem.setLowestNew(valueLowestNew);
                                }

                                //lowest  used
                                if(itemJsonObj.getJSONObject("OfferSummary").has("LowestUsedPrice")) {
                                    ValueOfAmazon valueLowestUsed=new ValueOfAmazon();
                                    valueLowestUsed.setAmount(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestUsedPrice").getInt("Amount"));
                                    valueLowestUsed.setCurrency(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestUsedPrice").getString("CurrencyCode"));
                                    valueLowestUsed.setFormattedPrice(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestUsedPrice").getString("FormattedPrice"));
                                    valueLowestUsed.setName("Used");

                                    amazonItem.setLowestUsed(valueLowestUsed);
                                }

                                else {
                                    ValueOfAmazon valueLowestUsed = new ValueOfAmazon();
                                    valueLowestUsed.setAmount(Integer.MAX_VALUE);
                                    valueLowestUsed.setName("Used");
                                    amazonItem.setLowestUsed(valueLowestUsed);
                                }


                                //lowst coll
                                if(itemJsonObj.getJSONObject("OfferSummary").has("LowestCollectiblePrice")) {
                                    ValueOfAmazon valueLowstCol=new ValueOfAmazon();
                                    valueLowstCol.setAmount(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestCollectiblePrice").getInt("Amount"));
                                    valueLowstCol.setCurrency(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestCollectiblePrice").getString("CurrencyCode"));
                                    valueLowstCol.setFormattedPrice(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestCollectiblePrice").getString("FormattedPrice"));
                                    valueLowstCol.setName("Collectible");
                                    amazonItem.setLowestCollectible(valueLowstCol);
                                }

                                else {
                                    ValueOfAmazon valueLowstCol = new ValueOfAmazon();
                                    valueLowstCol.setAmount(Integer.MAX_VALUE);
                                    valueLowstCol.setName("Collectible");
                                    amazonItem.setLowestCollectible(valueLowstCol);
                                }

                                //lowest ref
                                if(itemJsonObj.getJSONObject("OfferSummary").has("LowestRefurbishedPrice")) {
                                    ValueOfAmazon valueLowestRefurbished=new ValueOfAmazon();
                                    valueLowestRefurbished.setAmount(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestRefurbishedPrice").getInt("Amount"));
                                    valueLowestRefurbished.setCurrency(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestRefurbishedPrice").getString("CurrencyCode"));
                                    valueLowestRefurbished.setFormattedPrice(itemJsonObj.getJSONObject("OfferSummary").getJSONObject("LowestRefurbishedPrice").getString("FormattedPrice"));
                                    valueLowestRefurbished.setName("Refurbished");
                                    amazonItem.setLowestRefubrished(valueLowestRefurbished);
                                }

                                else {
                                    ValueOfAmazon valueLowestRefurbished = new ValueOfAmazon();
                                    valueLowestRefurbished.setAmount(Integer.MAX_VALUE);
                                    valueLowestRefurbished.setName("Refurbished");
                                    amazonItem.setLowestRefubrished(valueLowestRefurbished);
                                }

                            }

                            else {
                                // Without an OfferSummary the four offer slots are never set, and
                                // setAmazonCardValues then reads only the list price for this
                                // item.
                                amazonItem.setHasOffersummary(false);
                            }

                            // DetailPageURL is required. It becomes the card's link if this item
                            // is chosen.
                            amazonItem.setDetailsUrl(itemJsonObj.getString("DetailPageURL"));

                            amazonItems.add(amazonItem);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();

                            // A non-empty list picks the cheapest offer. An empty list clears the
                            // card, shows "Search in amazon!", and points the card at a search for
                            // the shortened title with the associate tag appended.
                            if (amazonItems.size()>0) {
                                setAmazonCardValues(amazonItems);
                            }
                            else {
                                tvAmazonCon.setText("");
                                tvAmazonPrice.setText("Search in amazon!");
                                tvAmazonDays.setText("");

                                String  buyableUrl="https://www.amazon.com/s?k="+Formattedtitle +"&tag="+ConstantsClass.AMAZON_ASSOCIATE_TAG;
                                urlOfAmazon=buyableUrl;
                            }

                        }
                    });
                } else {
                    // Non-success status: the dialog is closed and a toast is shown.
                    progressDialog.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, messageAmazone);
                }

            }
        });
    }

    /**
     * Picks the item with the lowest list-price amount. Among that item's list, new, used,
     * collectible and refurbished amounts, it then shows the lowest. For example, amounts {2599,
     * 1999, 1500, MAX, MAX} give index 2, so the card shows "Used" with the used price. Ties go to
     * the earlier entry.
     */
    private void setAmazonCardValues(List<AmazonItem> amazonItemList){
        String name, formattedPrice, buyableUrl;

        // Collects every item's list amount so findMinIdx can pick the item with the smallest one.
        int amountsList[] = new int[amazonItemList.size()];
        for(int i=0; i<amazonItemList.size(); i++){
            amountsList[i]=amazonItemList.get(i).getList().getAmount();
        }
        // The caller only invokes this with a non-empty list, so findMinIdx returns a real index
        // here and not -1.
        AmazonItem itemWithLeastListAmount=amazonItemList.get(findMinIdx(amountsList));

        buyableUrl=itemWithLeastListAmount.getDetailsUrl();

        if(itemWithLeastListAmount.isHasOffersummary()){
            // The array order fixes what each index means: 0 is list, 1 is new, 2 is used, 3 is
            // collectible and 4 is refurbished. The if-chain below depends on that order.
            int amounts[] = {itemWithLeastListAmount.getList().getAmount(),
                    itemWithLeastListAmount.getLowestNew().getAmount(),
                    itemWithLeastListAmount.getLowestUsed().getAmount(),
                    itemWithLeastListAmount.getLowestCollectible().getAmount(),
                    itemWithLeastListAmount.getLowestRefubrished().getAmount() };

            int index=findMinIdx(amounts);

            if (index==0){
                // The price shown is the currency code followed by the already formatted price
                // string, joined by a space.
                formattedPrice=itemWithLeastListAmount.getList().getCurrency() + " "+itemWithLeastListAmount.getList().getFormattedPrice();
                name=itemWithLeastListAmount.getList().getName();
            }
            else if(index==1){
                formattedPrice=itemWithLeastListAmount.getLowestNew().getCurrency()+" "+itemWithLeastListAmount.getLowestNew().getFormattedPrice();
                name=itemWithLeastListAmount.getLowestNew().getName();
            }
            else if(index==2){
                formattedPrice=itemWithLeastListAmount.getLowestUsed().getCurrency()+" "+itemWithLeastListAmount.getLowestUsed().getFormattedPrice();
                name=itemWithLeastListAmount.getLowestUsed().getName();
            }
            else if(index==3){
                formattedPrice=itemWithLeastListAmount.getLowestCollectible().getCurrency()+" "+itemWithLeastListAmount.getLowestCollectible().getFormattedPrice();
                name=itemWithLeastListAmount.getLowestCollectible().getName();
            }

            else {
                formattedPrice=itemWithLeastListAmount.getLowestRefubrished().getCurrency()+" "+itemWithLeastListAmount.getLowestRefubrished().getFormattedPrice();
                name=itemWithLeastListAmount.getLowestRefubrished().getName();
            }
        }
        else {
            formattedPrice=itemWithLeastListAmount.getList().getCurrency()+" "+itemWithLeastListAmount.getList().getFormattedPrice();
            name=itemWithLeastListAmount.getList().getName();
        }

        // The name of the winning offer becomes the condition text. It is empty when the list
        // price won.
        tvAmazonCon.setText(name);
        tvAmazonPrice.setText("Price : "+formattedPrice);
        // No return-policy data comes from this source, so the days field is cleared.
        tvAmazonDays.setText("");
        urlOfAmazon = buyableUrl;
    }


    /**
     * Trims the key and splits it on runs of whitespace. With fewer than eight words, the trimmed
     * key is returned with its inner spacing unchanged. Otherwise the first eight words are joined
     * by single spaces. For example, "a b c d e f g h i" gives "a b c d e f g h".
     */
    private String getFisrtEightWords(String key){
        key = key.trim();
        // An empty key returns early. Splitting "" would give one empty token, so the result would
        // match anyway.
        if (key.isEmpty()) {
            return "";
        }
        int wordsCount= key.split("\\s+").length;

        if(wordsCount<8){ return key; }

        else {
            String str[] = key.split("\\s+");
            String returnString= str[0]+" "+str[1]+" "+str[2]+" "+str[3]+" "+str[4]+" "+str[5]+" "+str[6]+" "+str[7];
            return returnString;
        }
    }

    /**
     * Returns the index of the smallest value, or -1 for null or empty input. The strict
     * comparison keeps the first index on ties: {5, 3, 3} gives 1.
     */
    public int findMinIdx(int[] numbers){
        if (numbers == null || numbers.length == 0)
            return -1;

        int idx = 0;
        int min = numbers[idx];

        for (int i = 1; i < numbers.length; i++){
            int c = numbers[i];

            if (c < min) {
                min = c;
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Fetches video search results for the product title and fills the horizontal video row.
     */
    private void loadYoutube(final String title) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading .. ");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        ApiHelper.getUrlInstance(ConstantsClass.YouTubeApi(title),new CustomCallBack(progressDialog, activity) {
            @Override
            public void sendResponse(Response response) {

                try {
                    myResponseYoutube = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }

                arrayListOfYoutubeItems = new ArrayList<>();
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(myResponseYoutube);
                    // regionCode is required. Without it, the dialog closes with an exception
                    // toast. Its value is later shown in a toast.
                    messageYoutube= jsonObject.getString("regionCode");
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, " 2 :" + e); //to know about the more specific exception

                    e.printStackTrace();
                    return;
                }
                Log.d("zihannnYot", "onResponse " + myResponseYoutube);
                if (response.isSuccessful()) {
                    try {
                        JSONArray jsonArrayItems = jsonObject.getJSONArray("items");
                        // Each result must have id.videoId, snippet.title and
                        // snippet.thumbnails.medium.url. The first result missing one ends the
                        // loop, which keeps the videos collected so far.
                        for (int i = 0; i < jsonArrayItems.length(); i++) {
                            JSONObject jsonObjectItem = jsonArrayItems.getJSONObject(i);
                            //for  id
                            JSONObject jsonObjectId = jsonObjectItem.getJSONObject("id");
                            String videoId = jsonObjectId.getString("videoId");

                            //for title

                            JSONObject jsonObjectSnippet = jsonObjectItem.getJSONObject("snippet");
                            String youtubeTitle = jsonObjectSnippet.getString("title");


                            //for image
                            JSONObject jsonObjectImage = jsonObjectSnippet.getJSONObject("thumbnails");
                            JSONObject jsonObjectMedium = jsonObjectImage.getJSONObject("medium");
                            String imageYoutube = jsonObjectMedium.getString("url");


                            YoutubeItem youtubeItem = new YoutubeItem();
                            youtubeItem.setId(videoId);
                            youtubeItem.setTitle(youtubeTitle);
                            youtubeItem.setImage(imageYoutube);

                            arrayListOfYoutubeItems.add(youtubeItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The adapter is set on the UI thread with whatever videos were parsed,
                    // possibly none.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();

                            Helper.ToastPrint(activity,messageYoutube);
                            YoutubeHorizontalRecyclerAdapter mAdapter = new YoutubeHorizontalRecyclerAdapter(activity, arrayListOfYoutubeItems);
                            recyclerViewYoutube.setAdapter(mAdapter);
                        }
                    });
                } else {
                    // Non-success status: the dialog is closed and the regionCode value is shown
                    // in a toast.
                    progressDialog.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, messageYoutube);
                }

            }
        });
    }

    /**
     * Fetches items similar to the given item id for the given site and fills the two-column
     * related grid.
     */
    private void loadRelated(String site, final String itemId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading .. ");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        ApiHelper.getUrlInstance(ConstantsClass.MarchendiseApi(site, itemId), new CustomCallBack(progressDialog, activity) {
            @Override
            public void sendResponse(Response response) {

                try {
                    myResponseRelated = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }

                JSONObject jsonObject = null;
                arrayListOfRelated = new ArrayList<Products>();

                try {
                    // Everything lives under getSimilarItemsResponse, and its lower-case "ack"
                    // must be present, or the handler stops with an exception toast.
                    jsonObject = new JSONObject(myResponseRelated).getJSONObject("getSimilarItemsResponse");
                    messageRelated=jsonObject.getString("ack");

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "3 : " + e); //to know about the more specific exception

                    e.printStackTrace();
                    return;
                }
                Log.d("zihannnRelated", "onResponse " + myResponseRelated);
                if (response.isSuccessful()) {
                    try {
                        JSONObject itemRecommendationsInside = jsonObject.getJSONObject("itemRecommendations");

                        // Each entry of itemRecommendations.item becomes one Products. The first
                        // entry missing a key ends the loop, which keeps the products added before
                        // it.
                        JSONArray jsonArrayItem = itemRecommendationsInside.getJSONArray("item");

                        for (int i = 0; i < jsonArrayItem.length(); i++) {

                            JSONObject jsonObjectItem = jsonArrayItem.getJSONObject(i);
                            Products products = new Products();
                            products.setTitle(jsonObjectItem.getString("title"));
                            products.setImage(jsonObjectItem.getString("imageURL"));
                            products.setItemId(jsonObjectItem.getString("itemId"));


                            JSONObject jsonObjectBuyNow = jsonObjectItem.getJSONObject("buyItNowPrice");
                            // The price comes from buyItNowPrice, whose currency and amount sit
                            // under the "@currencyId" and "__value__" keys.
                            products.setCurrency(jsonObjectBuyNow.getString("@currencyId"));
                            products.setPrice(jsonObjectBuyNow.getString("__value__"));

                            arrayListOfRelated.add(products);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Helper.ToastPrint(activity,messageRelated);
                            // Passes this fragment as the click listener, so taps on a related
                            // product reach itemClicked.
                            RelatedProductsRecyclerAdapter mAdapter = new RelatedProductsRecyclerAdapter(activity, arrayListOfRelated, ProductDetailsFragment.this );
                            recyclerViewrelated.setAdapter(mAdapter);
                        }
                    });
                } else {
                    progressDialog.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, messageRelated);
                }

            }
        });
    }



    /**
     * All four requests start on every resume, including a return from a WebViewFragment, so each
     * result is fetched again. Their responses can arrive in any order, and each one updates only
     * its own part of the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The details request uses currentSiteId, while the related request below uses globalId.
        loadFirstApi(currentSiteId,itemIdGlobal);
        loadAmazon(title);
        loadYoutube(title);
        loadRelated(globalId,itemIdGlobal);
    }


    /**
     * Builds arguments under the same keys onCreateView reads, then hands a new instance of this
     * fragment to MainActivity to replace the current screen.
     */
    @Override
    public void itemClicked(String itemId, String itemTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(ConstantsClass.EXTRA_ITEM_ID, itemId);
        bundle.putString(ConstantsClass.EXTRA_ITEM_TITLE, itemTitle);

        ProductDetailsFragment fragmentDetails = new ProductDetailsFragment();
        fragmentDetails.setArguments(bundle);
        ((MainActivity) getActivity()).replaceFragment(fragmentDetails);
    }
}
