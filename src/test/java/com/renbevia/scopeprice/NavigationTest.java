/*
 * Tests moving around MainActivity: the right-hand drawer with its site header, categories and web
 * links, the site picker dialog, the Home and Categories tabs with child categories and back,
 * failing and overlapping loads, a backend error, and connectivity broadcasts. Every test starts
 * from startWithSites, which waits until the header shows US and the drawer's category list holds
 * 3 rows, so later steps see a settled screen. The checks read view ids, the current fragment and
 * its arguments, toasts, dialogs and stored preferences.
 */
package com.renbevia.scopeprice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renbevia.scopeprice.Fragments.CategoriesFragment;
import com.renbevia.scopeprice.Fragments.ChildFragment;
import com.renbevia.scopeprice.Fragments.DealsFragment;
import com.renbevia.scopeprice.Fragments.FilterFragment;
import com.renbevia.scopeprice.Fragments.HomeFragment;
import com.renbevia.scopeprice.Fragments.WebViewDrawerFragment;
import com.renbevia.scopeprice.HelperClasses.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.renbevia.scopeprice.AppTest.count;
import static com.renbevia.scopeprice.AppTest.idleUntil;
import static com.renbevia.scopeprice.AppTest.row;
import static com.renbevia.scopeprice.AppTest.screenText;
import static com.renbevia.scopeprice.AppTest.text;
import static com.renbevia.scopeprice.DealsTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Waiting for both the US header and the 3 drawer categories keeps tests from acting before
     * the first loads end.
     */
    private MainActivity startWithSites() {
        final MainActivity main = AppTest.startMain();
        idleUntil(() -> "US".equals(screenText(main, R.id.text))
                && count((RecyclerView) main.findViewById(R.id.recycler)) == 3);
        return main;
    }

    /** The drawer, its site header, its categories and its web links. */
    @Test
    public void drawerShowsSiteCategoriesAndLinks() {
        MainActivity main = startWithSites();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // menu_bottom opens the drawer from the right side.
        main.findViewById(R.id.menu_bottom).performClick();
        // The drawer slides as it is drawn; computeScroll moves it on without drawing.
        idleUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.RIGHT);
        });
        RecyclerView categories = main.findViewById(R.id.recycler);
        View first = row(categories, 0);
        assertEquals("Consumer Electronics", text(first, R.id.name));
        // Tapping a drawer category toasts its id and closes the drawer.
        first.findViewById(R.id.con).performClick();
        assertEquals("Category ID : 293", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(Gravity.RIGHT);
        });

        // Links two and four open WebViewDrawerFragment with the URL as "extra url". The tapped
        // link is marked selected and the one before is cleared.
        main.findViewById(R.id.two).performClick();
        idleUntil(() -> current(main) instanceof WebViewDrawerFragment);
        assertEquals("https://www.shop-compare.example/blog/", current(main).getArguments().getString("extra url"));
        assertTrue(main.findViewById(R.id.two).isSelected());
        main.findViewById(R.id.four).performClick();
        idleUntil(() -> "https://www.shop-compare.example/contact-us".equals(current(main).getArguments().getString("extra url")));
        assertTrue(main.findViewById(R.id.four).isSelected());
        assertFalse(main.findViewById(R.id.two).isSelected());
        // While a drawer page shows, the menu_bottom2 label takes colorPrimary.
        assertEquals(ContextCompat.getColor(main, R.color.colorPrimary), ((TextView) main.findViewById(R.id.menu_bottom2)).getCurrentTextColor());
    }

    /** Picking another site stores it, updates the header and drawer, and reloads Deals. */
    @Test
    public void siteSelectionSwitchesTheSite() {
        final MainActivity main = startWithSites();
        // The first picker is cancelled to check that the next tap shows a new dialog and not the
        // cancelled one.
        main.findViewById(R.id.one).performClick();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.cancel();
        // Idling lets the cancel's callbacks run before the next click.
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.one).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != cancelled && dialog.isShowing());
        RecyclerView sites = dialog.findViewById(R.id.recycler_sites);
        assertEquals(2, count(sites));
        // Only the current site, row 0, shows its selected mark.
        assertEquals(View.VISIBLE, row(sites, 0).findViewById(R.id.selected).getVisibility());
        View uk = row(sites, 1);
        assertEquals("United Kingdom", text(uk, R.id.name));
        assertEquals(View.INVISIBLE, uk.findViewById(R.id.selected).getVisibility());

        // Picking UK stores site "3" and global id "EBAY-GB". It also sets the header to UK, gives
        // the drawer one category, Sound & Vision, reloads Deals in GBP, and closes the dialog.
        uk.findViewById(R.id.con).performClick();
        final RecyclerView deals = main.findViewById(R.id.products_recycler);
        idleUntil(() -> "UK".equals(screenText(main, R.id.text))
                && count((RecyclerView) main.findViewById(R.id.recycler)) == 1 && "Sound & Vision".equals(screenText(main, R.id.top_text)));
        assertEquals("3", Preferences.getMyPreference(main, "current selected site"));
        assertEquals("EBAY-GB", Preferences.getMyPreference(main, "current selected global id"));
        idleUntil(() -> count(deals) == 1);
        assertEquals("GBP 449.00", text(row(deals, 0), R.id.new_price));
        assertFalse(dialog.isShowing());
    }

    /** The Home tab's rows. */
    @Test
    public void homeTabShowsBothCategoryRows() {
        final MainActivity main = startWithSites();
        // Home shows two category rows, 3 in the first and 2 in the second.
        main.findViewById(R.id.home).performClick();
        idleUntil(() -> current(main) instanceof HomeFragment
                && count((RecyclerView) main.findViewById(R.id.second_row_cats)) == 2);
        RecyclerView firstRow = main.findViewById(R.id.first_row_cats);
        assertEquals(3, count(firstRow));
        assertEquals("Phones", text(row(firstRow, 0), R.id.name));
        assertEquals("Home & Garden", text(row((RecyclerView) main.findViewById(R.id.second_row_cats), 1), R.id.name));
        assertEquals(ContextCompat.getColor(main, R.color.colorPrimary), ((TextView) main.findViewById(R.id.home2)).getCurrentTextColor());
    }

    /** A category opens its items, explore its child categories; back pops, and leaves from Deals. */
    @Test
    public void categoriesTabOpensItemsAndChildrenAndBackReturns() {
        final MainActivity main = startWithSites();
        main.findViewById(R.id.cats).performClick();
        idleUntil(() -> current(main) instanceof CategoriesFragment
                && count((RecyclerView) main.findViewById(R.id.recycler_categories)) == 3);
        RecyclerView categories = main.findViewById(R.id.recycler_categories);
        // A row's con opens its items in FilterFragment, with the id and name passed as "extra id"
        // and "extra header".
        row(categories, 0).findViewById(R.id.con).performClick();
        idleUntil(() -> current(main) instanceof FilterFragment);
        Bundle args = current(main).getArguments();
        assertEquals("293", args.getString("extra id"));
        assertEquals("Consumer Electronics", args.getString("extra header"));

        main.onBackPressed();
        idleUntil(() -> current(main) instanceof CategoriesFragment
                && count((RecyclerView) main.findViewById(R.id.recycler_categories)) == 3);
        // The same row's explore button opens ChildFragment. The list is caught in a one-slot
        // array because a lambda can only assign to an element of an effectively final variable.
        row((RecyclerView) main.findViewById(R.id.recycler_categories), 0).findViewById(R.id.explore).performClick();
        final RecyclerView[] children = new RecyclerView[1];
        idleUntil(() -> current(main) instanceof ChildFragment
                && count(children[0] = main.findViewById(R.id.child_recycler)) == 2);
        assertEquals("Consumer Electronics Types", screenText(main, R.id.text_top));
        View child = row(children[0], 0);
        // Child rows hide their explore button, so the child level has no deeper level to open.
        assertEquals(View.GONE, child.findViewById(R.id.explore).getVisibility());
        child.findViewById(R.id.con).performClick();
        idleUntil(() -> current(main) instanceof FilterFragment);
        assertEquals("9355", current(main).getArguments().getString("extra id"));

        // Back from the Deals tab does not pop a fragment but starts the launcher home intent.
        main.findViewById(R.id.deals).performClick();
        idleUntil(() -> current(main) instanceof DealsFragment);
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /** Categories: overlapping loads leave no dialog up; broken answers toast and keep the list; the same for child categories and Home. */
    @Test
    public void categoriesSurviveOverlappingLoadsAndBrokenAnswers() {
        final MainActivity main = startWithSites();
        main.findViewById(R.id.cats).performClick();
        idleUntil(() -> current(main) instanceof CategoriesFragment
                && count((RecyclerView) main.findViewById(R.id.recycler_categories)) == 3);
        final CategoriesFragment categories = (CategoriesFragment) current(main);
        // The two reloads overlap. The wait checks every dialog shown so far, so a progress dialog
        // left open by either reload would keep it from ending.
        categories.reload("0", "EBAY-US");
        categories.reload("0", "EBAY-US");
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        for (final String fault : new String[]{"html", "cut"}) {
            final String toast = fault.equals("cut") ? "Network Error!" : "Server Error!";
            // The list is caught before the fault, so the count after it shows the failed reload
            // kept its 3 rows.
            final RecyclerView list = main.findViewById(R.id.recycler_categories);
            AppTest.underFault(fault, () -> {
                categories.reload("0", "EBAY-US");
                idleUntil(() -> ShadowToast.showedToast(toast));
            });
            assertEquals(3, count(list));
            AppTest.underFault(fault, () -> {
                row(list, 0).findViewById(R.id.explore).performClick();
                idleUntil(() -> current(main) instanceof ChildFragment && ShadowToast.showedToast(toast));
            });
            // A child list that got nothing from the failed load is counted as -1.
            assertEquals(-1, count((RecyclerView) main.findViewById(R.id.child_recycler)));
            // Back returns to the same CategoriesFragment instance, which still holds 3 rows,
            // ready for the next fault.
            main.onBackPressed();
            idleUntil(() -> current(main) == categories
                    && count((RecyclerView) main.findViewById(R.id.recycler_categories)) == 3);
        }
        // The Home tab's load also toasts on a cut connection.
        AppTest.underFault("cut", () -> {
            main.findViewById(R.id.home).performClick();
            idleUntil(() -> current(main) instanceof HomeFragment && ShadowToast.showedToast("Network Error!"));
        });
    }

    /** A backend error answer toasts its "success" text and leaves the list as it was. */
    @Test
    public void backendErrorToastsItsMessage() {
        final MainActivity main = startWithSites();
        // Id "999" is fed straight to a ChildFragment through replaceFragment, without going
        // through the category list, and the answer for it is an error.
        Bundle bundle = new Bundle();
        bundle.putString("extra id", "999");
        ChildFragment child = new ChildFragment();
        child.setArguments(bundle);
        main.replaceFragment(child);
        idleUntil(() -> "Category not found".equals(ShadowToast.getTextOfLatestToast()));
        // No adapter is ever set, so the list stays as it was before the answer.
        assertNull(((RecyclerView) main.findViewById(R.id.child_recycler)).getAdapter());
    }

    /** Connectivity broadcasts show and hide the no-internet overlay. */
    @Test
    public void connectivityBroadcastTogglesOverlay() {
        MainActivity main = startWithSites();
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        View overlay = main.findViewById(R.id.no_inter_con);
        // The shadow connectivity manager is given a disconnected active network. The broadcast
        // then makes the app read it and show the overlay.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> overlay.getVisibility() == View.VISIBLE);
        // A connected network with the same broadcast hides the overlay again.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> overlay.getVisibility() == View.GONE);
    }
}
