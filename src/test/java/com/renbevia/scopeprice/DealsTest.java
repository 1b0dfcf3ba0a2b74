/*
 * Drives the deals screen end to end through MainActivity. The first test checks that the first
 * load shows the first category's deals, that picking from the drop-down replaces the list, that
 * an empty category shows the no-products view, and that tapping a deal opens its details with the
 * item id. The second makes one answer slow, so that a stale answer could overwrite a newer pick.
 * It then reloads with a site that has no categories, and finally with two kinds of broken answer.
 */
package com.renbevia.scopeprice;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renbevia.scopeprice.Fragments.DealsFragment;
import com.renbevia.scopeprice.Fragments.ProductDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.renbevia.scopeprice.AppTest.count;
import static com.renbevia.scopeprice.AppTest.idleUntil;
import static com.renbevia.scopeprice.AppTest.row;
import static com.renbevia.scopeprice.AppTest.screenText;
import static com.renbevia.scopeprice.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DealsTest {

    /** The first category's deals, another category's deals, none, and a deal opening its details. */
    @Test
    public void dealsFollowTheChosenCategory() {
        final MainActivity main = AppTest.startMain();
        final RecyclerView products = main.findViewById(R.id.products_recycler);
        // Two deals from the default category. The test waits on the count, not a fixed delay, so
        // it does not depend on network timing.
        idleUntil(() -> count(products) == 2);
        assertEquals("Consumer Electronics", screenText(main, R.id.top_text));
        View first = row(products, 0);
        // A long title is shortened and ends in three dots.
        assertEquals("Acme Phone X 128GB Black Unlocked S...", text(first, R.id.name));
        // Consistent with 100 off 599, about 16.7 percent, shown rounded to 17.
        assertEquals("17% Off", text(first, R.id.off));
        assertEquals("USD 499.00", text(first, R.id.new_price));
        TextView oldPrice = first.findViewById(R.id.old_price);
        assertEquals("USD 599.00", oldPrice.getText().toString());
        // The old price must carry the strike-through paint flag, which is tested by masking
        // paintFlags.
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("2 days left", text(first, R.id.time_left));

        main.findViewById(R.id.top_drop).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.drop).getVisibility());
        RecyclerView categories = main.findViewById(R.id.cat_recycle);
        // A category is picked by clicking the con view of a freshly bound row, which goes through
        // the list's own click handling.
        row(categories, 1).findViewById(R.id.con).performClick();
        idleUntil(() -> count(products) == 1);
        assertEquals("Clothing, Shoes & Accessories", screenText(main, R.id.top_text));
        assertEquals("Trail Runner Shoes Men Size 10", text(row(products, 0), R.id.name));
        // Picking a category also closes the drop-down, as well as updating the header.
        assertEquals(View.GONE, main.findViewById(R.id.drop).getVisibility());

        main.findViewById(R.id.top_drop).performClick();
        row(categories, 2).findViewById(R.id.con).performClick();
        // Zero rather than -1: an adapter is attached but empty, and the no-products view shows.
        idleUntil(() -> count(products) == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_products).getVisibility());

        main.findViewById(R.id.top_drop).performClick();
        row(categories, 0).findViewById(R.id.con).performClick();
        idleUntil(() -> count(products) == 2);
        row(products, 1).findViewById(R.id.con).performClick();
        idleUntil(() -> current(main) instanceof ProductDetailsFragment);
        // The details fragment receives the tapped deal's id under the key extra id.
        assertEquals("1004", current(main).getArguments().getString("extra id"));
    }

    /** Only the latest pick's deals show; a site without categories asks for none; broken answers toast and keep the deals. */
    @Test
    public void dealsFollowOnlyTheLatestAnswer() {
        final MainActivity main = AppTest.startMain();
        final RecyclerView products = main.findViewById(R.id.products_recycler);
        RecyclerView categories = main.findViewById(R.id.cat_recycle);
        idleUntil(() -> count(products) == 2);
        // standin.slow is set only for the two picks below and is cleared in finally.
        System.setProperty("standin.slow", "cat_id=11450");
        try {
            main.findViewById(R.id.top_drop).performClick();
            row(categories, 1).findViewById(R.id.con).performClick();
            main.findViewById(R.id.top_drop).performClick();
            // The second pick follows at once, without waiting for the first; two seconds of
            // looper time then let the held answer land. The list must still show this pick's two
            // deals.
            row(categories, 0).findViewById(R.id.con).performClick();
            final long late = System.currentTimeMillis() + 2000;
            idleUntil(() -> System.currentTimeMillis() > late);
        } finally {
            System.clearProperty("standin.slow");
        }
        assertEquals(2, count(products));
        assertEquals("Acme Phone X 128GB Black Unlocked S...", text(row(products, 0), R.id.name));

        final DealsFragment deals = (DealsFragment) current(main);
        deals.reload("99", "EBAY-XX");
        // -1 here means no adapter at all, unlike the 0 shown for an empty category earlier; the
        // header text is cleared too.
        idleUntil(() -> screenText(main, R.id.top_text).isEmpty() && count(products) == -1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_products).getVisibility());
        // Reloading the default site brings back the two deals, so both broken-answer runs start
        // from a filled list.
        deals.reload("0", "EBAY-US");
        idleUntil(() -> count(products) == 2);

        AppTest.underFault("html", () -> {
            deals.reload("0", "EBAY-US");
            idleUntil(() -> ShadowToast.showedToast("Server Error!"));
        });
        // A web page in place of the answer shows Server Error! and leaves the earlier two deals
        // in place.
        assertEquals(2, count(products));
        AppTest.underFault("cut", () -> {
            deals.reload("0", "EBAY-US");
            // An answer cut off midway ends with Network Error!.
            idleUntil(() -> ShadowToast.showedToast("Network Error!"));
        });
    }

    /**
     * The fragment now in fragment_container, the one on screen.
     */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
