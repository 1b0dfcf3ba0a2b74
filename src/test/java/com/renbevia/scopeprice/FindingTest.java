/*
 * Robolectric tests of finding items in MainActivity: a category's item list with paging, filter
 * groups, search from suggestions or the keyboard, and barcode scans. Each test starts
 * MainActivity, clicks views, and waits with idleUntil until the current fragment and the product
 * count text reach the expected state. The helpers form one path: openCategoryItems goes through
 * the Categories tab into a FilterFragment, pickFilter expands a filter group and taps one of its
 * children, and loaded waits for a load's progress dialog to close. checkFilteredSiteSwitch holds
 * the garden-item checks that the category, search and scan tests all end with. AppTest.underFault
 * wraps calls whose answers must fail, so the error toasts can be checked.
 */
package com.renbevia.scopeprice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renbevia.scopeprice.Fragments.CategoriesFragment;
import com.renbevia.scopeprice.Fragments.FilterFragment;
import com.renbevia.scopeprice.Fragments.ProductDetailsFragment;
import com.renbevia.scopeprice.Fragments.ScanFragment;
import com.renbevia.scopeprice.Fragments.SearchFragment;
import com.renbevia.scopeprice.Interfaces.ReloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.renbevia.scopeprice.AppTest.count;
import static com.renbevia.scopeprice.AppTest.idleUntil;
import static com.renbevia.scopeprice.AppTest.row;
import static com.renbevia.scopeprice.AppTest.screenText;
import static com.renbevia.scopeprice.AppTest.text;
import static com.renbevia.scopeprice.DealsTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindingTest {

    /**
     * Opens the first category, whose items report 59 found while the first page shows only 50
     * rows.
     */
    private static RecyclerView openCategoryItems(MainActivity main) {
        return openCategoryItems(main, 0, "59 Products found.");
    }

    /**
     * Both waits check the fragment type and its loaded content, because a click only starts the
     * fragment switch and the load. Callers pass the count text that the chosen category must
     * show.
     */
    private static RecyclerView openCategoryItems(final MainActivity main, int category, final String found) {
        main.findViewById(R.id.cats).performClick();
        idleUntil(() -> current(main) instanceof CategoriesFragment
                && count((RecyclerView) main.findViewById(R.id.recycler_categories)) == 3);
        // The category is an adapter position. Position 2 leads to the garden items that
        // checkFilteredSiteSwitch expects.
        row((RecyclerView) main.findViewById(R.id.recycler_categories), category).findViewById(R.id.con).performClick();
        idleUntil(() -> current(main) instanceof FilterFragment
                && screenText(main, R.id.number_of_products).equals(found));
        // Returns the item list of the FilterFragment now shown, so that callers can count its
        // rows.
        return main.findViewById(R.id.filter_recycler);
    }

    /** Waits for the load that a pick or reload started, then gives the count it shows. */
    private static String loaded(MainActivity main) {
        // Waits for the latest dialog, which is the load's progress dialog, to close instead of
        // waiting for a count to change. This lets callers assert counts that stay the same, such
        // as 0 after 0.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screenText(main, R.id.number_of_products);
    }

    /**
     * Garden items, the first of which lacks its picture and is left out: filtered by an aspect
     * value holding '&', then a site switch that the next filter pick keeps; broken answers toast.
     */
    private static void checkFilteredSiteSwitch(final MainActivity main) {
        final RecyclerView items = main.findViewById(R.id.filter_recycler);
        // Three items are found but only two rows show, so row 0 is the reel.
        assertEquals("Garden Hose (Reel)", text(row(items, 0), R.id.title));
        // Child 0 of the group at flat position 2 narrows the count from 3 to 2, and only 1 row
        // shows, so rows still leave an item out of the count.
        pickFilter(main, 2, 0);
        assertEquals("2 Products found.", loaded(main));
        assertEquals(1, count(items));
        ((ReloadListener) current(main)).reload("3", "EBAY-GB");
        assertEquals("0 Products found.", loaded(main));
        // A filter pick after the switch still shows 0. This shows the pick reloads with the
        // switched site and not the default one.
        pickFilter(main, 0, 0);
        assertEquals("0 Products found.", loaded(main));
        // "html" is expected to give Server Error and "cut" to give Network Error. underFault
        // applies a fault only for the block it runs.
        for (final String fault : new String[]{"html", "cut"}) {
            AppTest.underFault(fault, () -> {
                ((ReloadListener) current(main)).reload("0", "EBAY-US");
                // showedToast looks at every toast shown so far, not only the latest, so a later
                // toast can't hide the one expected.
                idleUntil(() -> ShadowToast.showedToast(fault.equals("cut") ? "Network Error!" : "Server Error!"));
            });
        }
    }

    /** Picks the child at childIndex of the filter group at flat position parentPosition (collapsed groups above). */
    private static void pickFilter(MainActivity main, int parentPosition, int childIndex) {
        // Clicking the parent expands it, so its children take the flat positions right after it.
        // For example, pickFilter(main, 1, 2) taps the parent at position 1 and the child at
        // position 1 + 1 + 2 = 4.
        RecyclerView filters = main.findViewById(R.id.recycle_filter);
        row(filters, parentPosition).findViewById(R.id.parent_cons).performClick();
        row(filters, parentPosition + 1 + childIndex).findViewById(R.id.cons_child).performClick();
    }

    /** A category's items, page 2 on scrolling, a Condition filter from page 1, an item's details. */
    @Test
    public void categoryItemsPageAndFilter() {
        final MainActivity main = AppTest.startMain();
        final RecyclerView items = openCategoryItems(main);
        // The first page holds 50 of the 59 items found.
        assertEquals(50, count(items));
        assertEquals("Consumer Electronics", screenText(main, R.id.name));

        // The list is measured and laid out at a fixed 1080 by 1500 so that the scroll to row 49
        // takes effect. Reaching the end of the 50 rows loads page 2, which brings the count to
        // 59.
        items.scrollToPosition(49);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1500);
        idleUntil(() -> count(items) == 59);

        // Tapping the filter text opens the drop_down2 panel, which holds the filter groups in
        // recycle_filter.
        main.findViewById(R.id.filter_text).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.drop_down2).getVisibility());
        // After this pick the list goes from 59 rows down to the single matching item.
        pickFilter(main, 0, 1);
        idleUntil(() -> screenText(main, R.id.number_of_products).equals("1 Products found.") && count(items) == 1);
        View used = row(items, 0);
        assertEquals("Acme Phone X 64GB White Unlocked Smartphone", text(used, R.id.title));
        assertEquals("USD 429.00", text(used, R.id.price));
        assertEquals("Calculated Shipping", text(used, R.id.shipping));

        // The item's id reaches ProductDetailsFragment as its "extra id" argument.
        used.findViewById(R.id.con).performClick();
        idleUntil(() -> current(main) instanceof ProductDetailsFragment);
        assertEquals("1002", current(main).getArguments().getString("extra id"));
    }

    /** Category items: a resume loads page 1 afresh; a garden list keeps its site and aspect filters; broken answers toast. */
    @Test
    public void categoryItemsResumeFromPageOneAndKeepTheirSite() {
        AppTest.remoteConfigReady();
        // The controller is kept, unlike with AppTest.startMain, so the test can pause and resume
        // the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView items = openCategoryItems(main);
        // Resume starts a fresh load. loaded waits for its dialog, and then the 59 count and the
        // first page's 50 rows show again.
        controller.pause().resume();
        assertEquals("59 Products found.", loaded(main));
        assertEquals(50, count(items));

        // Back returns to the Categories list, where row 2 opens the garden items.
        main.onBackPressed();
        assertEquals(2, count(openCategoryItems(main, 2, "3 Products found.")));
        checkFilteredSiteSwitch(main);
    }

    /** Two filter groups and an aspect make one query: item filters from 1, aspect filters from 0. */
    @Test
    public void filterQueryJoinsGroupsAndAspect() {
        final MainActivity main = AppTest.startMain();
        final RecyclerView items = openCategoryItems(main);
        // The test waits for each load to end before the next pick, so the picks and their counts
        // stay in order.
        pickFilter(main, 0, 0);
        idleUntil(() -> screenText(main, R.id.number_of_products).equals("57 Products found."));
        pickFilter(main, 1, 2);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && count(items) == 50);
        pickFilter(main, 2, 0);
        // The latest toast holds the query string built from all three picks. The two earlier item
        // filters are kept, each under its own index, next to the aspect filter.
        assertEquals("&itemFilter(1).name=Condition&itemFilter(1).value=1000"
                + "&itemFilter(2).name=FreeShippingOnly&itemFilter(2).value=true"
                + "&aspectFilter(0).aspectName=Brand&aspectFilter(0).aspectValueName=Acme", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> screenText(main, R.id.number_of_products).equals("1 Products found.") && count(items) == 1);
        assertEquals("Acme Phone X 128GB Black Unlocked Smartphone", text(row(items, 0), R.id.title));
    }

    /** Suggestions while typing, a suggestion's results, Cancel, the Search activity, a search with no match. */
    @Test
    public void searchFromSuggestionsAndKeyboard() {
        final MainActivity main = AppTest.startMain();
        final EditText search = main.findViewById(R.id.edit_search);
        final RecyclerView suggestions = main.findViewById(R.id.sugges_recycler);
        // Focusing the search field shows the search_black overlay.
        search.requestFocus();
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_black).getVisibility());
        // Typing fetches suggestions. This text matches one suggestion, and the sugges_con panel
        // shows it.
        search.setText("acme phone x 64");
        idleUntil(() -> count(suggestions) == 1 && main.findViewById(R.id.sugges_con).getVisibility() == View.VISIBLE);
        // The search runs on the suggestion's full lower-cased text, as the header below shows,
        // not on the typed "acme phone x 64".
        row(suggestions, 0).findViewById(R.id.con).performClick();
        idleUntil(() -> current(main) instanceof SearchFragment && count((RecyclerView) main.findViewById(R.id.filter_recycler)) == 1);
        assertEquals("Search result for 'acme phone x 64gb white unlocked smartphone'", screenText(main, R.id.name));
        assertEquals("Acme Phone X 64GB White Unlocked Smartphone",
                text(row((RecyclerView) main.findViewById(R.id.filter_recycler), 0), R.id.title));
        // Picking a suggestion hides the suggestion panel.
        assertEquals(View.GONE, main.findViewById(R.id.sugges_con).getVisibility());

        search.requestFocus();
        search.setText("acme");
        idleUntil(() -> count(suggestions) == 3);
        // Cancel clears the text, drops focus, and hides both the overlay and the suggestion
        // panel.
        main.findViewById(R.id.cancel).performClick();
        assertEquals("", search.getText().toString());
        assertFalse(search.hasFocus());
        assertEquals(View.GONE, main.findViewById(R.id.search_black).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.sugges_con).getVisibility());

        // The keyboard's search action searches the typed text as it is. "zzz" matches nothing, so
        // no_products shows.
        search.setText("zzz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> screenText(main, R.id.number_of_products).equals("0 Products found."));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_products).getVisibility());

        search.requestFocus();
        search.setText("garden hose");
        idleUntil(() -> count(suggestions) == 3 && main.findViewById(R.id.sugges_con).getVisibility() == View.VISIBLE);
        // "garden hose" gives three suggestions, the second being the reel. The keyboard search
        // then uses the typed text and finds 3 items, 2 of which show.
        assertEquals("garden hose (reel)", text(row(suggestions, 1), R.id.name));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> screenText(main, R.id.number_of_products).equals("3 Products found."));
        assertEquals(2, count((RecyclerView) main.findViewById(R.id.filter_recycler)));
        // A search result passes the same garden checks as a category list.
        checkFilteredSiteSwitch(main);

        search.requestFocus();
        // A query holding '&' finds exactly the one item whose title holds it.
        search.setText("hose & n");
        idleUntil(() -> count(suggestions) == 1 && main.findViewById(R.id.sugges_con).getVisibility() == View.VISIBLE);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> screenText(main, R.id.number_of_products).equals("1 Products found."));
        assertEquals("Garden Hose & Nozzle", text(row((RecyclerView) main.findViewById(R.id.filter_recycler), 0), R.id.title));

        // The search button starts the separate Search activity. Robolectric only records the
        // start, so the test builds that activity from the recorded intent and checks that its
        // field has focus.
        main.findViewById(R.id.search).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Search.class.getName(), opened.getComponent().getClassName());
        Search searchScreen = Robolectric.buildActivity(Search.class, opened).setup().get();
        assertTrue(searchScreen.findViewById(R.id.edit_search).hasFocus());
    }

    /** A scanned EAN lists its items; other formats and cancelled scans toast; back shows the prompt. */
    @Test
    public void scanListsItemsOfTheProduct() {
        final MainActivity main = AppTest.startMain();
        main.findViewById(R.id.scan).performClick();
        idleUntil(() -> current(main) instanceof ScanFragment);
        final ScanFragment scan = (ScanFragment) current(main);

        // QR_CODE is refused, while the EAN_13 and UPC_A scans below are accepted.
        deliverScan(main, "QR_CODE", "https://example.com");
        assertEquals("Invalid barcode format!", ShadowToast.getTextOfLatestToast());
        // Null contents make deliverScan answer RESULT_CANCELED.
        deliverScan(main, null, null);
        assertEquals("Scanning cancelled!", ShadowToast.getTextOfLatestToast());

        deliverScan(main, "EAN_13", "4006381333931");
        idleUntil(() -> screenText(main, R.id.number_of_products).equals("2 Products found."));
        // After a scan the prompt view fir is hidden. Back shows it again and sets the fragment's
        // firstVisible flag.
        assertEquals(View.GONE, main.findViewById(R.id.fir).getVisibility());
        assertEquals("Acme Phone X 128GB Black Unlocked Smartphone",
                text(row((RecyclerView) main.findViewById(R.id.filter_recycler), 0), R.id.title));

        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fir).getVisibility());
        assertTrue(scan.firstVisible);
    }

    /** A scanned UPC of garden items: filters by an '&' aspect, keeps a switched site, toasts broken answers. */
    @Test
    public void scanFiltersKeepTheirSite() {
        final MainActivity main = AppTest.startMain();
        main.findViewById(R.id.scan).performClick();
        idleUntil(() -> current(main) instanceof ScanFragment);
        deliverScan(main, "UPC_A", "071514000012");
        idleUntil(() -> screenText(main, R.id.number_of_products).equals("2 Products found."));
        assertEquals(1, count((RecyclerView) main.findViewById(R.id.filter_recycler)));
        checkFilteredSiteSwitch(main);
    }

    /** Presses Scan and hands the scanner's answer back, as the camera activity would. */
    private static void deliverScan(MainActivity main, String format, String contents) {
        // Each scan starts with a Scan click, which starts the scanner's CaptureActivity for a
        // result. The recorded request is then answered through receiveResult, which hands it to
        // the activity's onActivityResult.
        main.findViewById(R.id.scan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", request.intent.getComponent().getClassName());
        Intent result = new Intent();
        // A cancelled answer carries no extras.
        if (contents != null) {
            result.putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", format);
        }
        shadowOf(main).receiveResult(request.intent, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }
}
