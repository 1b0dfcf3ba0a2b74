/*
 * Runs the app's main screen: bottom tabs and drawer links push fragments into fragment_container,
 * and the search field overlays suggestions fetched on every edit. The selected site id is read
 * from preferences at start. Sites and that site's categories are loaded on each resume, and again
 * after a pick in the site dialog, which saves the new id and asks the visible fragment to reload.
 * Network callbacks parse JSON off the main thread and apply results through runOnUiThread. Field
 * state is shared across them: the site list, the header values, one progress dialog and the
 * `itemClicked` flag.
 */
package com.renbevia.scopeprice;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevia.scopeprice.Adapters.CategoriesOfDealsRecyclerAdapter;
import com.renbevia.scopeprice.Adapters.SearchSuggestionRecyclerAdapter;
import com.renbevia.scopeprice.Adapters.SitesRecyclerAdapter;
import com.renbevia.scopeprice.Classes.Categories;
import com.renbevia.scopeprice.Classes.Sites;
import com.renbevia.scopeprice.Fragments.CategoriesFragment;
import com.renbevia.scopeprice.Fragments.ChildFragment;
import com.renbevia.scopeprice.Fragments.DealsFragment;
import com.renbevia.scopeprice.Fragments.FilterFragment;
import com.renbevia.scopeprice.Fragments.HomeFragment;
import com.renbevia.scopeprice.Fragments.ProductDetailsFragment;
import com.renbevia.scopeprice.Fragments.ScanFragment;
import com.renbevia.scopeprice.Fragments.SearchFragment;
import com.renbevia.scopeprice.Fragments.WebViewDrawerFragment;
import com.renbevia.scopeprice.Fragments.WebViewFragment;
import com.renbevia.scopeprice.HelperClasses.ApiHelper;
import com.renbevia.scopeprice.HelperClasses.ConstantsClass;
import com.renbevia.scopeprice.HelperClasses.CustomCallBack;
import com.renbevia.scopeprice.HelperClasses.Helper;
import com.renbevia.scopeprice.HelperClasses.ImageLoaderGlide;
import com.renbevia.scopeprice.HelperClasses.NetworkStateReceiver;
import com.renbevia.scopeprice.HelperClasses.Preferences;
import com.renbevia.scopeprice.Interfaces.CategorySelected;
import com.renbevia.scopeprice.Interfaces.FragmentChangeListener;
import com.renbevia.scopeprice.Interfaces.ReloadListener;
import com.renbevia.scopeprice.Interfaces.SearchSuggestionListener;
import com.renbevia.scopeprice.Interfaces.siteSelected;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single host activity: bottom tabs and drawer links swap fragments in fragment_container, the
 * search bar overlays suggestions, and the chosen site (site id in `currentSiteId`) drives site and
 * category loading. It also serves as the callback for site and category picks, fragment changes,
 * suggestion taps and connectivity changes.
 */
public class MainActivity extends AppCompatActivity implements siteSelected, CategorySelected,
        FragmentChangeListener, SearchSuggestionListener, NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * The same object as `this`, kept so anonymous callbacks can use it as a context for toasts,
     * adapters and runOnUiThread.
     */
    Activity activity;
    /**
     * Set in onCreate before the first addFragment; every transaction in this class targets
     * fragment_container through it.
     */
    FragmentManager fragmentManager;
    /**
     * Written only by addFragment; replaceFragment builds its own local transaction instead.
     */
    FragmentTransaction fragmentTransaction;

    /**
     * The flag and the site name next to it are refreshed after each sites response from the site
     * matching `currentSiteId`; `menu` is the bottom button that opens the drawer and is also
     * highlighted while a drawer page is shown.
     */
    ImageView imageViewFlagSite, menu;
    /**
     * Each label is recoloured together with its icon in changeColor; the cancel label is visible
     * only while the search field has focus.
     */
    TextView textViewSiteName, textViewHome, textViewScan, textViewCategories, textViewDeals, textViewMenu,
            textViewCancel;

    ConstraintLayout constraintLayoutSite;
    ImageView imageViewHome, imageViewScan, imageViewCategories, imageViewDeals;
    /**
     * `constraintLayoutSuggestion` is shown only for a non-empty suggestion list when no search
     * has just started; `constraintLayoutNoInter` follows the connectivity callbacks at the end of
     * the class.
     */
    ConstraintLayout search, constraintLayoutSuggestion, constraintLayoutNoInter;

    /**
     * The dialog built by the latest launchDismissDlg call; onClicked dismisses whatever this
     * holds, so a site pick relies on it having been assigned.
     */
    Dialog dialog;
    RecyclerView recyclerViewSuggestion;
    /**
     * The drawer opens and closes from the right edge everywhere in this class (Gravity.RIGHT).
     */
    private DrawerLayout mDrawerLayout;
    View view;
    /**
     * Shared by the site and category loads. It is created and shown only while null, and the
     * field is never cleared, so later loads hand the already dismissed dialog to the callback
     * without showing it here.
     */
    ProgressDialog progressDialogSites;
    /**
     * Stays null until the first sites response is parsed; the drawer button retries the load
     * while it is null, and each load assigns a fresh list.
     */
    List<Sites> arrayListOfSites;
    /**
     * Replaced by a fresh list on every successful category response and handed to a new adapter.
     */
    List<Categories> arrayListOfCats;
    /**
     * `mainView` slides with the drawer, the next four are drawer rows, and
     * `constraintLayoutSearchBlack` is the overlay shown while the search field has focus, which
     * cancels the search when tapped.
     */
    ConstraintLayout mainView, constraintLayoutLan, constraintLayoutBlog, constraintLayoutAbout,
            constraintLayoutContact, constraintLayoutSearchBlack;
    EditText editTextSearch;

    private static final String TAG = "MainActivityXXX";
    /**
     * `currentSiteId` holds the selected site id. It is compared by string equality with each
     * site's site_id and passed as-is to the category and suggestion endpoints.
     */
    String myResponseSites, messageSites, currentSiteId, stringFlag, stringShortName;
    /**
     * Body and "success" value of the latest category response, stored in fields, so overlapping
     * responses overwrite each other; `messageCats` is the text toasted when the HTTP status is
     * not successful.
     */
    String myResponseCats, messageCats;
    String messageSug;
    /**
     * Added as the drawer listener in onCreate; its anonymous subclass also moves the main content
     * while the drawer slides.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Guards the site selection dialog so repeated taps on the drawer item open only one. Any
     * dismissal of the dialog sets it back to false.
     */
    boolean alreadySiteDialog = false;
    /**
     * Tags passed to drawerColor to mark which drawer link is shown; any other value, such as the
     * empty string the tabs pass, selects none.
     */
    private static final String BLOG = "BLOG";
    private static final String ABOUT_US = "ABOUT_US";
    private static final String CONTACT = "CONTACT";
    /**
     * Lists the current site's categories; its adapter is replaced on each successful category
     * response.
     */
    RecyclerView recyclerViewCategories;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Set when a search is started so that the suggestion response arriving afterwards hides the
     * panel instead of reopening it over the results. Focusing the search field clears it.
     */
    boolean itemClicked=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or they would all return
        // null.
        setContentView(R.layout.activity_main);
        activity = this;
        view = findViewById(R.id.status_bar_height);

        // An empty stored value falls back to site id "0", which the first site and category loads
        // in onResume then use.
        String str = Preferences.getMyPreference(MainActivity.this, ConstantsClass.CURRENT_SELECTED_SITE);
        if (str.equals("")) {
            currentSiteId = "0";
        } else {
            currentSiteId = str;
        }

        menu = findViewById(R.id.menu_bottom);
        search = findViewById(R.id.search);
        imageViewHome = findViewById(R.id.home);
        imageViewScan = findViewById(R.id.scan);
        imageViewCategories= findViewById(R.id.cats);
        imageViewDeals = findViewById(R.id.deals);
        textViewHome = findViewById(R.id.home2);
        textViewScan = findViewById(R.id.scan2);
        textViewCategories = findViewById(R.id.cats2);
        textViewDeals= findViewById(R.id.deals2);
        textViewMenu= findViewById(R.id.menu_bottom2);
        constraintLayoutSite = findViewById(R.id.site);
        textViewSiteName = findViewById(R.id.text);
        imageViewFlagSite = findViewById(R.id.flag);
        constraintLayoutLan = findViewById(R.id.one);
        constraintLayoutBlog = findViewById(R.id.two);
        constraintLayoutAbout = findViewById(R.id.three);
        constraintLayoutContact = findViewById(R.id.four);
        textViewCancel = findViewById(R.id.cancel);
        editTextSearch = findViewById(R.id.edit_search);
        constraintLayoutSearchBlack = findViewById(R.id.search_black);
        constraintLayoutSuggestion = findViewById(R.id.sugges_con);
        constraintLayoutNoInter = findViewById(R.id.no_inter_con);
        recyclerViewSuggestion = findViewById(R.id.sugges_recycler);
        // A one-column grid, so the suggestions and, two lines below, the categories are laid out
        // as plain vertical lists.
        recyclerViewSuggestion.setLayoutManager(new GridLayoutManager(MainActivity.this, 1));
        recyclerViewCategories = findViewById(R.id.recycler);
        recyclerViewCategories.setLayoutManager(new GridLayoutManager(MainActivity.this, 1));

        // The first DealsFragment is added rather than replaced; onBackPressed treats
        // DealsFragment as the root and sends the user to the home screen from it.
        fragmentManager = getSupportFragmentManager();
        DealsFragment dealFragment = new DealsFragment();
        addFragment(dealFragment);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mainView = findViewById(R.id.maincons);

        // A transparent scrim keeps the main content undimmed, since it slides aside instead.
        mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

        // The two strings are the open and close descriptions the toggle reports for the drawer.
        mDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, mDrawerLayout, R.string.open, R.string.close)
        {

            public void onDrawerClosed(View view){
                // Both open and close invalidate the options menu so it is rebuilt for the new
                // drawer state.
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView){
                supportInvalidateOptionsMenu();
            }

            // slide the main content along with the drawer
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The drawer comes from the right, so the content moves left by the visible drawer
                // width: with slideOffset 0.5 and a 300 px drawer the translation is -150 px.
                mainView.setTranslationX(-(slideOffset * drawerView.getWidth()));
                // Keeps the drawer drawn above the shifted content, and requestLayout applies the
                // new child order during the slide.
                mDrawerLayout.bringChildToFront(drawerView);
                mDrawerLayout.requestLayout();
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Called after adding the listener so the toggle starts in step with the drawer's current
        // open or closed state.
        mDrawerToggle.syncState();

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                if (arrayListOfSites == null) {     // sites have not been loaded yet, so retry
                    initiateSiteData();
                }
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search bar in the header opens a separate Search activity; the in-place
                // search field below is handled by its own listeners.
                Intent intent = new Intent(MainActivity.this, Search.class);
                startActivity(intent);
            }
        });

        // Each of the four tab handlers builds a fresh fragment, pushes it through replaceFragment
        // (which also clears the search text), highlights its own icon and clears any drawer
        // highlight by passing an empty tag.
        imageViewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment fragment = new HomeFragment();
                replaceFragment(fragment);
                changeColor(imageViewHome);
                drawerColor("");
            }
        });

        imageViewScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanFragment fragment = new ScanFragment();
                replaceFragment(fragment);
                changeColor(imageViewScan);
                drawerColor("");
            }
        });

        imageViewCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoriesFragment fragment = new CategoriesFragment();
                replaceFragment(fragment);
                changeColor(imageViewCategories);
                drawerColor("");
            }
        });

        imageViewDeals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DealsFragment fragment = new DealsFragment();
                replaceFragment(fragment);
                changeColor(imageViewDeals);
                drawerColor("");
            }
        });

        constraintLayoutLan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `alreadySiteDialog` stops a second dialog while one is open; the dialog's
                // dismiss listener sets it back to false.
                if (!alreadySiteDialog) {
                    alreadySiteDialog = true;
                    launchDismissDlg();
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                }
            }
        });

        // The three link handlers differ only in URL and tag: each opens the page in a
        // WebViewDrawerFragment, highlights the bottom menu button, since the page came from the
        // drawer, and marks its own row.
        constraintLayoutBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(ConstantsClass.EXTRA_URL, "https://www.shop-compare.example/blog/");
                bundle.putString(ConstantsClass.WEBVIEW_TYPE, "url");

                WebViewDrawerFragment webviewfragment = new WebViewDrawerFragment();
                webviewfragment.setArguments(bundle);
                replaceFragment(webviewfragment);
                changeColor(menu);
                drawerColor(BLOG);

                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        constraintLayoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(ConstantsClass.EXTRA_URL, "https://www.shop-compare.example/about-shop-compare");
                bundle.putString(ConstantsClass.WEBVIEW_TYPE, "url");

                WebViewDrawerFragment webviewfragment = new WebViewDrawerFragment();
                webviewfragment.setArguments(bundle);
                replaceFragment(webviewfragment);
                changeColor(menu);
                drawerColor(ABOUT_US);

                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        constraintLayoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(ConstantsClass.EXTRA_URL, "https://www.shop-compare.example/contact-us");
                bundle.putString(ConstantsClass.WEBVIEW_TYPE, "url");

                WebViewDrawerFragment webviewfragment = new WebViewDrawerFragment();
                webviewfragment.setArguments(bundle);
                replaceFragment(webviewfragment);
                changeColor(menu);
                drawerColor(CONTACT);

                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });

        editTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A new round of typing: answers to an earlier search no longer matter.
                    itemClicked = false;
                    // Focus shows the dimming overlay and the cancel label; the suggestion panel
                    // itself appears only when a suggestion response sets it visible.
                    constraintLayoutSearchBlack.setVisibility(View.VISIBLE);
                    textViewCancel.setVisibility(View.VISIBLE);
                } else {
                    // Losing focus hides the suggestion panel along with the overlay, so
                    // performSearch and cancelSearching, which clear focus, both close it this
                    // way.
                    constraintLayoutSearchBlack.setVisibility(View.GONE);
                    textViewCancel.setVisibility(View.GONE);
                    constraintLayoutSuggestion.setVisibility(View.GONE);
                }
            }
        });
        // perform search action
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Set before performSearch because replaceFragment clears the field, which
                    // starts one more suggestion request; the flag makes its response hide the
                    // panel rather than show it over the results.
                    itemClicked = true;
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        // The cancel label and the dimming overlay both end the search in the same way.
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearching();
            }
        });
        constraintLayoutSearchBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearching();
            }
        });

        // Every change to the field starts a request, programmatic ones included: the setText
        // calls in replaceFragment, onBackPressed, cancelSearching and suggestionClicked. Typing
        // "tv" sends one request for "t" and one for "tv", and whichever response is handled last
        // sets the adapter.
        final TextWatcher txwatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                String string = editTextSearch.getText().toString();
                Helper.ToastPrint(activity, "The string from EditText is: " + string);
                loadSuggestion(string);
            }
        };
        editTextSearch.addTextChangedListener(txwatcher);
        networkStateReceiver = new NetworkStateReceiver();
        // The listener is attached before registration so no connectivity broadcast delivered
        // after registering is missed.
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate; the receiver must be unregistered before the
        // activity is gone.
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }

    /**
     * Clears all three rows first, then selects at most one; "", or any unknown tag, leaves all
     * three unselected.
     */
    private void drawerColor(String item){
        constraintLayoutBlog.setSelected(false);
        constraintLayoutAbout.setSelected(false);
        constraintLayoutContact.setSelected(false);

        if(item.equals(BLOG)){
            constraintLayoutBlog.setSelected(true);
        }else if(item.equals(ABOUT_US)){
            constraintLayoutAbout.setSelected(true);
        }else if(item.equals(CONTACT)){
            constraintLayoutContact.setSelected(true);
        }
    }


    /**
     * Emptying the text fires the watcher and so sends one more suggestion request; clearing focus
     * lets the focus listener hide the overlay and cancel label, and the panel is hidden here
     * directly as well.
     */
    public void cancelSearching() {
        editTextSearch.setText("");
        editTextSearch.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
        constraintLayoutSuggestion.setVisibility(View.GONE);
    }

    private void loadSuggestion(String string) {

        // A new dialog per request, handed to the callback and dismissed when the response
        // arrives; it is not shown here.
        ProgressDialog progressDialogSug = new ProgressDialog(activity);

        // The typed text is encoded here, since the URL builder takes it as it is.
        ApiHelper.getUrlInstance(ConstantsClass.SuggestionApi(currentSiteId, Uri.encode(string)), new CustomCallBack(progressDialogSug, this) {
            @Override
            public void sendResponse(Response response) {

                // Kept per response: answers to quick keystrokes arrive on several threads.
                String myResponseSug;
                // A failed body read goes to the callback's onFailure with no call object, and
                // return skips parsing.
                try {
                    myResponseSug = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }

                // Filled on the network thread and read by the runnable below; being final lets
                // the runnable capture it.
                final List<String> nameArrayList = new ArrayList<>();

                Log.d("devlog", "onResponse " + myResponseSug);

                // For an unsuccessful status only the dialog is dismissed; the panel and adapter
                // keep their previous state.
                if (response.isSuccessful()) {
                    // strip the JSONP wrapper around the suggestion JSON, keeping any ')' inside it
                    String best = myResponseSug.replace("/**/vjo.darwin.domain.finding.autofill.AutoFill._do(", "").replaceAll("\\)\\s*$", "");
                    // After the fixed prefix is removed, a body like
                    // PREFIX({"res":{"sug":["tv","tv stand"]}}) becomes {"res":{"sug":["tv","tv
                    // stand"]}} and yields two names. A JSON error is only logged, leaving the
                    // names added before it, possibly none.
                    try {
                        JSONObject obj = new JSONObject(best);
                        JSONObject resobj = obj.getJSONObject("res");
                        JSONArray suggestionarr = resobj.getJSONArray("sug");
                        for (int i = 0; i < suggestionarr.length(); i++) {
                            nameArrayList.add(suggestionarr.getString(i));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Views may only be touched on the main thread, so the adapter swap and the
                    // visibility change are posted there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressDialogSug.dismiss();
                            SearchSuggestionRecyclerAdapter recyclerAdapter = new SearchSuggestionRecyclerAdapter(activity, nameArrayList, MainActivity.this);
                            recyclerViewSuggestion.setAdapter(recyclerAdapter);

                            // Non-empty with no search started shows the panel; non-empty right
                            // after a search hides it and consumes the flag; an empty list always
                            // hides it.
                            if (nameArrayList.size() > 0) {
                                if (itemClicked){
                                    itemClicked = false;
                                    constraintLayoutSuggestion.setVisibility(View.GONE);
                                }
                                else {
                                    constraintLayoutSuggestion.setVisibility(View.VISIBLE);
                                }

                            } else
                                constraintLayoutSuggestion.setVisibility(View.GONE);
                        }
                    });
                } else {
                    progressDialogSug.dismiss();
                }

            }
        });
    }

    private void performSearch() {
        // Clearing focus triggers the focus listener, which hides the overlay, the cancel label
        // and the suggestions.
        editTextSearch.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
        // Read before replaceFragment, which empties the field; moved after it, the search would
        // get an empty keyword.
        String string = editTextSearch.getText().toString();
        Bundle bundle = new Bundle();
        // The typed text serves both as the search keyword and as the results header.
        bundle.putString(ConstantsClass.EXTRA_KEYWORD, string);
        bundle.putString(ConstantsClass.EXTRA_HEADER, string);

        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        replaceFragment(searchFragment);
    }

    /**
     * Adds on top of the container instead of replacing, and puts the entry on the back stack.
     * Unlike replaceFragment it leaves the search text untouched.
     */
    private void addFragment(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        // commit only schedules the transaction, so the count logged next may not include this
        // entry yet.
        fragmentTransaction.commit();
        Helper.LogPrint(TAG, "add 1st: " + fragmentManager.getBackStackEntryCount());
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        editTextSearch.setText("");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        Log.d(TAG, "replace: " + fragmentManager.getBackStackEntryCount());
    }

    @Override
    public void onBackPressed() {
        // The text is cleared first, whichever branch follows.
        editTextSearch.setText("");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // While the keyboard is attached to a text field, back only ends the search and does not
        // navigate.
        boolean flag = imm.isAcceptingText();
        if (flag) {
            cancelSearching();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // DealsFragment is the root, so back sends the app to the home screen instead of
            // popping it; the activity is started over, not finished.
            if (fragment instanceof DealsFragment) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (fragment instanceof ProductDetailsFragment || fragment instanceof WebViewFragment ||
                    fragment instanceof ChildFragment || fragment instanceof FilterFragment || fragment instanceof SearchFragment) {
                getSupportFragmentManager().popBackStack();
            } else if (fragment instanceof ScanFragment) {
                ScanFragment scanFragment = (ScanFragment) fragment;
                // A ScanFragment already in its first state leaves for the home screen; otherwise
                // firVisible is called and the scan screen stays.
                if (scanFragment.firstVisible){
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else {
                    scanFragment.firVisible();
                }

            }
            else
            {
                // Every other fragment, such as the other tab roots and drawer pages, also leaves
                // for the home screen rather than popping.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * The site id is appended to the base URL as it is, without encoding.
     */
    private void loadCategoryOfSiteNo(String siteid) {
        if (progressDialogSites == null) {
            progressDialogSites = new ProgressDialog(MainActivity.this);
            progressDialogSites.setMessage("Loading .. ");
            progressDialogSites.setCancelable(false);
            progressDialogSites.setCanceledOnTouchOutside(false);
            progressDialogSites.show();
        }

        ApiHelper.getUrlInstance(ConstantsClass.CATEGORIES_WITH_SITE_ID_URL + siteid, new CustomCallBack(progressDialogSites, this) {
            @Override
            public void sendResponse(Response response) {

                try {
                    myResponseCats = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }

                // The "success" value is read on its own first; on a JSON error the dialog is
                // dismissed and a toast shown, but execution still reaches the status check below.
                try {
                    JSONObject firstobj = new JSONObject(myResponseCats);
                    messageCats = firstobj.getString("success");
                } catch (JSONException e) {
                    progressDialogSites.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "Server Error!");
                    e.printStackTrace();
                }

                Log.d("devlog", "onResponse " + myResponseCats);

                if (response.isSuccessful()) {
                    // A new list is assigned before parsing, so after a JSON error part way
                    // through, the categories parsed so far are still shown by the runnable below.
                    arrayListOfCats = new ArrayList<>();
                    try {
                        Log.d("collecd", "onResponse " + myResponseCats);
                        JSONObject resdata = new JSONObject(myResponseCats);
                        JSONObject data = resdata.getJSONObject("data");
                        JSONArray catgoriesarr = data.getJSONArray("categories");
                        for (int i = 0; i < catgoriesarr.length(); i++) {
                            JSONObject jsonobj = catgoriesarr.getJSONObject(i);
                            Categories categories = new Categories();
                            categories.setName(jsonobj.getString("name"));
                            categories.setCategoryId(jsonobj.getString("category_id"));
                            arrayListOfCats.add(categories);
                        }

                    } catch (JSONException e) {
                        progressDialogSites.dismiss();
                        ApiHelper.backgroundThreadShortToast(activity, "" + e);
                        e.printStackTrace();
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Runs for every successful status, even after a parse error, and
                            // replaces the adapter with the current list.
                            progressDialogSites.dismiss();
                            CategoriesOfDealsRecyclerAdapter recyclerAdapter = new CategoriesOfDealsRecyclerAdapter(activity, arrayListOfCats, MainActivity.this);
                            recyclerViewCategories.setAdapter(recyclerAdapter);
                        }
                    });
                } else {
                    progressDialogSites.dismiss();
                    // Shows the "success" value parsed from the body, as held in the field when
                    // this line runs.
                    ApiHelper.backgroundThreadShortToast(activity, messageCats);
                }
            }
        });
    }

    /**
     * Greys all five bottom items, then colours the one whose view is the same object as the
     * argument; any other view leaves all five grey.
     */
    public void changeColor(ImageView imageView) {

        imageViewHome.setColorFilter(ContextCompat.getColor(this, R.color.grey), android.graphics.PorterDuff.Mode.SRC_IN);
        textViewHome.setTextColor(ContextCompat.getColor(this, R.color.grey));
        textViewHome.setTextColor(getResources().getColor(R.color.grey));

        imageViewScan.setColorFilter(ContextCompat.getColor(this, R.color.grey), android.graphics.PorterDuff.Mode.SRC_IN);
        textViewScan.setTextColor(ContextCompat.getColor(this, R.color.grey));
        textViewScan.setTextColor(getResources().getColor(R.color.grey));

        imageViewCategories.setColorFilter(ContextCompat.getColor(this, R.color.grey), android.graphics.PorterDuff.Mode.SRC_IN);
        textViewCategories.setTextColor(ContextCompat.getColor(this, R.color.grey));
        textViewCategories.setTextColor(getResources().getColor(R.color.grey));

        imageViewDeals.setColorFilter(ContextCompat.getColor(this, R.color.grey), android.graphics.PorterDuff.Mode.SRC_IN);
        textViewDeals .setTextColor(ContextCompat.getColor(this, R.color.grey));
        textViewDeals .setTextColor(getResources().getColor(R.color.grey));

        menu.setColorFilter(ContextCompat.getColor(this, R.color.grey), android.graphics.PorterDuff.Mode.SRC_IN);
        textViewMenu.setTextColor(ContextCompat.getColor(this, R.color.grey));
        textViewMenu.setTextColor(getResources().getColor(R.color.grey));

        if (imageView == imageViewHome) {
            imageViewHome.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            textViewHome.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            textViewHome.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        else if (imageView == imageViewScan) {
            imageViewScan.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            textViewScan.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            textViewScan.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        else if (imageView == imageViewCategories){
            imageViewCategories.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            textViewCategories.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            textViewCategories.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        else if (imageView == imageViewDeals){
            imageViewDeals.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            textViewDeals.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            textViewDeals.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        else if (imageView == menu){
            menu.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
            textViewMenu.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            textViewMenu.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void launchDismissDlg() {
        // A new dialog is built on each open, so the list shown is whatever `arrayListOfSites`
        // holds at that moment.
        dialog = new Dialog(MainActivity.this, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.site_selection);
        dialog.setCanceledOnTouchOutside(true);
        // Resets the guard on any kind of dismissal: an outside touch, back, the cross, or
        // onClicked.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                alreadySiteDialog = false;
            }
        });
        // A transparent window background lets the layout's own background and shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView cross = dialog.findViewById(R.id.cross);
        RecyclerView recyclerSites = dialog.findViewById(R.id.recycler_sites);
        recyclerSites.setLayoutManager(new GridLayoutManager(MainActivity.this, 1));
        SitesRecyclerAdapter recyclerAdapter = new SitesRecyclerAdapter(activity, arrayListOfSites, MainActivity.this);
        recyclerSites.setAdapter(recyclerAdapter);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                alreadySiteDialog = false;
            }
        });
        // Keeps the keyboard hidden while the dialog is shown.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Full width and content height; the layout is set before show.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * Fetches the full site list, marks the selected site and refreshes the header; it runs on
     * each resume, after each site pick, and from the drawer button while the list is still null.
     */
    private void initiateSiteData() {

        if (progressDialogSites == null) {
            progressDialogSites = new ProgressDialog(MainActivity.this);
            progressDialogSites.setMessage("Loading .. ");
            progressDialogSites.setCancelable(false);
            progressDialogSites.setCanceledOnTouchOutside(false);
            progressDialogSites.show();
        }

        ApiHelper.getUrlInstance(ConstantsClass.SITES_URL, new CustomCallBack(progressDialogSites, this) {
            @Override
            public void sendResponse(Response response) {

                try {
                    myResponseSites = response.body().string();
                } catch (IOException e) {
                    onFailure(null, e);
                    return;
                }

                // Same pattern as the category load: a JSON error here dismisses the dialog and
                // shows a toast, then execution continues to the status check.
                try {
                    JSONObject firstobj = new JSONObject(myResponseSites);
                    messageSites = firstobj.getString("success");
                } catch (JSONException e) {
                    progressDialogSites.dismiss();
                    ApiHelper.backgroundThreadShortToast(activity, "Server Error!");
                    e.printStackTrace();
                }

                Log.d("devlog", "onResponse " + myResponseSites);

                if (response.isSuccessful()) {
                    // The list is rebuilt on every load. The selected flag of each site is
                    // recomputed from `currentSiteId`, so a new pick is reflected the next time the
                    // dialog opens.
                    arrayListOfSites = new ArrayList<>();
                    try {
                        Log.d("collecd", "onResponse " + myResponseSites);
                        JSONObject resdata = new JSONObject(myResponseSites);
                        JSONObject data = resdata.getJSONObject("data");
                        JSONArray sitesarr = data.getJSONArray("sites");
                        for (int i = 0; i < sitesarr.length(); i++) {
                            JSONObject jsonobj = sitesarr.getJSONObject(i);
                            Sites site = new Sites();
                            site.setName(jsonobj.getString("name"));
                            site.setShortName(jsonobj.getString("short_name"));
                            site.setSiteId(jsonobj.getString("site_id"));
                            site.setGlobalSiteId(jsonobj.getString("global_site_id"));
                            site.setImage(jsonobj.getString("image_url"));
                            // Only the site whose site_id equals `currentSiteId` updates the header
                            // values and the stored global id. If none matches, the header keeps its
                            // previous name and flag.
                            if (jsonobj.getString("site_id").equals(currentSiteId)) {
                                site.setSelected(true);
                                stringShortName = site.getShortName();
                                stringFlag = site.getImage();
                                // The matching site's global id is saved so it stays available
                                // with the stored site id.
                                Preferences.setMyPreference(activity, ConstantsClass.CURRENT_SELECTED_GLOBAL_ID, site.getGlobalSiteId());
                                Helper.LogPrint("konta ", currentSiteId);
                            } else {
                                site.setSelected(false);
                            }
                            arrayListOfSites.add(site);
                        }

                    } catch (JSONException e) {
                        progressDialogSites.dismiss();
                        ApiHelper.backgroundThreadShortToast(activity, "" + e);
                        e.printStackTrace();
                    }

                    // Posted to the main thread because it sets views. If no site has matched yet,
                    // both values are still null and the header shows no name.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressDialogSites.dismiss();
                            textViewSiteName.setText(stringShortName);
                            ImageLoaderGlide.gluideLoader(activity, stringFlag, imageViewFlagSite);
                        }
                    });
                } else {
                    progressDialogSites.dismiss();
                    // An unsuccessful status shows the "success" value parsed from the body.
                    ApiHelper.backgroundThreadShortToast(activity, messageSites);
                }
            }
        });
    }

    @Override
    public void onClicked(Sites sites) {
        Helper.ToastPrint(activity, "Site ID : " + sites.getSiteId());

        // Updated before the reloads below so both use the new id; it is also saved so the next
        // onCreate starts from it.
        currentSiteId = sites.getSiteId();
        String globalId = sites.getGlobalSiteId();

        Preferences.setMyPreference(activity, ConstantsClass.CURRENT_SELECTED_SITE, currentSiteId);

        // Reloading sites recomputes the selected flags and header for the new id, and the
        // categories follow the new site.
        initiateSiteData();
        loadCategoryOfSiteNo(currentSiteId);
        // Dismissing also triggers the dismiss listener, which resets the same guard set again on
        // the next line.
        dialog.dismiss();
        alreadySiteDialog = false;


        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only a visible fragment that implements ReloadListener is told about the change, with
        // both the site id and the global id of the picked site.
        if (fragment instanceof ReloadListener) {
            ((ReloadListener) fragment).reload(currentSiteId, globalId);
        }
    }

    @Override
    public void onClickedCategory(Categories category, String header) {
        Toast.makeText(activity, "Category ID : " + category.getCategoryId(), Toast.LENGTH_SHORT).show();
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }


    @Override
    protected void onResume() {
        initiateSiteData();
        loadCategoryOfSiteNo(currentSiteId);
        super.onResume();
    }

    @Override
    public void suggestionClicked(String string) {
        Helper.ToastPrint(activity, string);
        itemClicked = true;
        editTextSearch.setText(string);
        performSearch();

    }

    @Override
    public void networkAvailable() {
        // Connectivity changes only toggle the no-internet view; nothing is reloaded here.
        constraintLayoutNoInter.setVisibility(View.GONE);
    }

    @Override
    public void networkUnavailable() {
        constraintLayoutNoInter.setVisibility(View.VISIBLE);
    }
}
