/*
 * Checks the item details screen, which joins the eBay item, an Amazon card, videos and related
 * items. The first test opens a deal from the list, waits for every source, and checks the shown
 * texts. It then follows each tap: eBay, Amazon and video cards start ACTION_VIEW intents, while
 * Walmart and the description open WebViewFragment and come back. The other tests cover broken
 * answers, the Amazon search fallback, the cheapest-offer index, and request signing checked
 * against the service.
 */
package com.renbevia.scopeprice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.renbevia.scopeprice.Fragments.ProductDetailsFragment;
import com.renbevia.scopeprice.Fragments.WebViewFragment;
import com.renbevia.scopeprice.HelperClasses.AmazonURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.renbevia.scopeprice.AppTest.count;
import static com.renbevia.scopeprice.AppTest.idleUntil;
import static com.renbevia.scopeprice.AppTest.row;
import static com.renbevia.scopeprice.AppTest.screenText;
import static com.renbevia.scopeprice.AppTest.text;
import static com.renbevia.scopeprice.DealsTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    private static RecyclerView list(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /**
     * Opens ProductDetailsFragment directly with an id and a title, skipping the deals list. It
     * returns at once; the loads it starts finish later.
     */
    private static ProductDetailsFragment showDetails(MainActivity main, String id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("extra id", id);
        bundle.putString("EXTRA_ITEM_TITLE", title);
        ProductDetailsFragment details = new ProductDetailsFragment();
        details.setArguments(bundle);
        main.replaceFragment(details);
        return details;
    }

    private static void openDetails(final MainActivity main, String id, String title) {
        ProductDetailsFragment details = showDetails(main, id, title);
        // Waits until the fragment is current and the Amazon price text is filled in, the last
        // field the callers read.
        idleUntil(() -> current(main) == details && !screenText(main, R.id.amazon_price).isEmpty());
    }

    /** The eBay item, Amazon card, videos and similar items of a deal, and where each tap leads. */
    @Test
    public void itemPageJoinsAllSources() {
        final MainActivity main = AppTest.startMain();
        final RecyclerView deals = main.findViewById(R.id.products_recycler);
        idleUntil(() -> count(deals) == 2);
        row(deals, 0).findViewById(R.id.con).performClick();
        // The screen is filled from several sources, so the wait covers each one: two videos, four
        // related items, and both price fields.
        idleUntil(() -> current(main) instanceof ProductDetailsFragment && count(list(main, R.id.youtube_recycler)) == 2
                && count(list(main, R.id.related_recycler)) == 4 && !screenText(main, R.id.ebay_price).isEmpty()
                && !screenText(main, R.id.amazon_price).isEmpty());
        RecyclerView videos = list(main, R.id.youtube_recycler);
        assertEquals("Acme Phone X 128GB Black Unlocked Smartphone", screenText(main, R.id.title));
        assertEquals("New", screenText(main, R.id.ebay_condition));
        assertEquals("Price : USD 499.00", screenText(main, R.id.ebay_price));
        assertEquals("30 Days return!", screenText(main, R.id.ebay_days));
        RecyclerView specs = main.findViewById(R.id.spec_recycler);
        assertEquals(2, count(specs));
        assertEquals("Brand :", text(row(specs, 0), R.id.name));
        assertEquals("Acme", text(row(specs, 0), R.id.value));
        // Two pager pages, one for each image URL handed to PagerAdapterProduct.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.kk_pager)).getAdapter().getCount());
        assertEquals("Used", screenText(main, R.id.amazon_condition));
        // The Amazon price keeps a dollar sign after the currency code, so its text differs in
        // form from the eBay price.
        assertEquals("Price : USD $450.00", screenText(main, R.id.amazon_price));
        assertEquals("Acme Phone X full review", text(row(videos, 0), R.id.name));

        main.findViewById(R.id.card_ebay).performClick();
        // Card taps leave the app through ACTION_VIEW intents, which Robolectric records rather
        // than starts.
        Intent ebay = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ebay.getAction());
        assertEquals("https://www.ebay.com/itm/1001", ebay.getDataString());
        main.findViewById(R.id.card_amazon).performClick();
        // startsWith leaves any text after the product id unchecked.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://www.amazon.com/dp/B0ACME0128"));
        row(videos, 0).findViewById(R.id.con).performClick();
        assertEquals("https://www.youtube.com/watch?v=vAcmeX01", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.walmart).performClick();
        idleUntil(() -> current(main) instanceof WebViewFragment);
        // The Walmart search puts the full title, spaces unencoded, into the URL passed to
        // WebViewFragment.
        assertEquals("https://www.walmart.com/search/?query=Acme Phone X 128GB Black Unlocked Smartphone",
                current(main).getArguments().getString("extra url"));
        main.onBackPressed();
        // Back returns to the details fragment; the wait covers the related list being filled
        // again before its rows are read.
        idleUntil(() -> current(main) instanceof ProductDetailsFragment && count(list(main, R.id.related_recycler)) == 4);
        main.findViewById(R.id.details).performClick();
        idleUntil(() -> current(main) instanceof WebViewFragment);
        // The description opens in the same WebViewFragment in html mode. The HTML itself travels
        // under the extra url key and must match what the WebView loaded with loadDataWithBaseURL.
        assertEquals("html", current(main).getArguments().getString("WEBVIEW_TYPE"));
        String description = current(main).getArguments().getString("extra url");
        assertTrue(description.contains("<h1>Acme Phone X 128GB"));
        assertEquals(description, shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        main.onBackPressed();

        idleUntil(() -> current(main) instanceof ProductDetailsFragment && count(list(main, R.id.related_recycler)) == 4);
        View other = row(list(main, R.id.related_recycler), 0);
        // Related titles are shortened the same way as deal titles.
        assertEquals("Acme Phone X 64GB White Unlocked Smar...", text(other, R.id.name));
        other.findViewById(R.id.con).performClick();
        // Opening a related item replaces the details with that item: price 429.00, id 1002.
        idleUntil(() -> current(main) instanceof ProductDetailsFragment
                && "Price : USD 429.00".equals(screenText(main, R.id.ebay_price)));
        assertEquals("1002", current(main).getArguments().getString("extra id"));
    }

    /** A sign-in page or an answer cut off midway: each of the page's loads ends with a toast, and nothing crashes. */
    @Test
    public void brokenAnswersEndEachLoadWithAToast() {
        final MainActivity main = AppTest.startMain();
        AppTest.underFault("html", () -> {
            showDetails(main, "1001", "Acme Phone X");
            // When every answer is a web page, at least four toasts show and the Amazon card falls
            // back to its search text.
            idleUntil(() -> ShadowToast.shownToastCount() >= 4 && "Search in amazon!".equals(screenText(main, R.id.amazon_price)));
        });
        AppTest.underFault("cut", () -> {
            showDetails(main, "1002", "Acme Phone X");
            // When answers are cut off midway, at least six toasts show, the loading dialog has
            // closed, and the last toast must be Network Error!.
            idleUntil(() -> ShadowToast.shownToastCount() >= 6 && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Network Error!", ShadowToast.getTextOfLatestToast());
        });
    }

    /** No Amazon item for the title: a search link on its first eight words. */
    @Test
    public void amazonFallsBackToSearchOnEightWords() {
        MainActivity main = AppTest.startMain();
        // The title has spaces at both ends and a doubled space inside. The expected link shows
        // the spaces collapsed and only the first eight words kept: Trail, Runner, Shoes, Men,
        // Size, 10, Grey, Mesh.
        openDetails(main, "1005", " Trail  Runner Shoes Men Size 10 Grey Mesh Road Running ");
        assertEquals("Search in amazon!", screenText(main, R.id.amazon_price));
        assertEquals("", screenText(main, R.id.amazon_condition));
        main.findViewById(R.id.card_amazon).performClick();
        assertEquals("https://www.amazon.com/s?k=Trail Runner Shoes Men Size 10 Grey Mesh&tag=standin-20",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** The cheapest offer wins, and a tie goes to the earlier price (the list price first). */
    @Test
    public void cheapestIndexKeepsTheFirstOfEqualPrices() {
        ProductDetailsFragment details = new ProductDetailsFragment();
        // Index 0 and index 1 both hold 2500, and the earlier one wins; MAX_VALUE never wins while
        // a real price is present.
        assertEquals(0, details.findMinIdx(new int[]{2500, 2500, Integer.MAX_VALUE}));
        // 1800 first appears at index 2, so 2 is chosen over the equal price at index 3.
        assertEquals(2, details.findMinIdx(new int[]{2500, 2600, 1800, 1800}));
        // An empty array gives -1, meaning no index.
        assertEquals(-1, details.findMinIdx(new int[0]));
    }

    /** ItemSearch is signed with the remote-config keys: the service takes the URL and refuses it altered. */
    @Test
    public void amazonRequestIsSigned() throws Exception {
        // Needed before building the URL, because the keys are read from ConstantsClass.
        AppTest.remoteConfigReady();
        String url = AmazonURL.getUrlForAmazone("Acme Phone X*");
        // The keywords show the percentEncode rules at work: a space becomes %20 and the asterisk
        // becomes %2A.
        assertTrue(url.contains("&Keywords=Acme%20Phone%20X%2A&"));
        assertTrue(url.contains("AssociateTag=standin-20"));
        OkHttpClient client = new OkHttpClient();
        // A real synchronous call; try-with-resources closes each response body.
        try (Response signed = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, signed.code());
            assertTrue(signed.body().string().contains("<ASIN>B0ACME0128</ASIN>"));
        }
        // Changing one keyword after signing makes the signature stale, and the service answers
        // 403.
        String altered = url.replace("Keywords=Acme", "Keywords=Sonic");
        try (Response refused = client.newCall(new Request.Builder().url(altered).build()).execute()) {
            assertEquals(403, refused.code());
        }
    }
}
