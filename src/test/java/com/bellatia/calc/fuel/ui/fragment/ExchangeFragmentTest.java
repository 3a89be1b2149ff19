/*
 * Runs the currency screen against a local HTTP server that serves a rates file. The server's
 * address goes into the exchange_rates_url preference before each test. The tests then drive the
 * fragment through its keypad, swap button and per-row menus. Each start goes through
 * TestApp.start("currency") and waits for the refresh to end by polling the refresh icon's
 * animation, before checking the conversion, the info line and the per-currency list. Setting the
 * body field makes refreshes fail, and a later start in the same test finds what an earlier one
 * stored.
 */
package com.bellatia.calc.fuel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.TestApp;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExchangeFragmentTest {
    private HttpServer server;
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile; any
     * non-null value is sent in place of the file.
     */
    private volatile String body; // null: the rates file

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // the rates file of stubs-server/, served on loopback as its RatesServer does
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rates.json", exchange -> {
            byte[] bytes = body != null ? body.getBytes("UTF-8")
                    : Files.readAllBytes(Paths.get("stubs-server/rates.json"));
            // The exact byte count is sent as the content length, then the body is written in one
            // piece and closed by the try block.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // commit writes at once, so the URL is already stored when the fragment reads it on start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("exchange_rates_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/rates.json")
                .commit();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        TestApp.reset();
    }

    /** Lets the refresh run: its 1 s delay, the request on its thread, the update on the main thread. */
    private static void refreshEnds(ExchangeFragment fragment) throws InterruptedException {
        // Advancing the main looper by a second releases the delayed start of the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The icon animates while a request is in flight; up to 200 rounds of 25 ms give the
        // request about five seconds before the loop stops waiting.
        for (int i = 0; i < 200 && fragment.refreshImageView.getAnimation() != null; i++) {
            Thread.sleep(25);
            // Each round runs whatever the request thread has posted back to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ExchangeFragment start() throws InterruptedException {
        ExchangeFragment fragment = (ExchangeFragment) TestApp.content(TestApp.start("currency"));
        refreshEnds(fragment);
        return fragment;
    }

    private static void keys(ExchangeFragment fragment, int... ids) {
        for (int id : ids) {
            // All clicks go in order and the looper is idled once after the last, so the field
            // gets the whole sequence before any check.
            fragment.keypadView.findViewById(id).performClick();
        }
        TestApp.idle();
    }

    private static String text(ExchangeFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static View row(ExchangeFragment fragment, String code) {
        ListView list = (ListView) fragment.getView().findViewById(R.id.currency_listview);
        // The row is built fresh from the adapter rather than taken from the screen, so rows
        // scrolled out of view can still be read.
        return list.getAdapter().getView(position(fragment, code), null, list);
    }

    private static void rowMenu(ExchangeFragment fragment, String code, int item) {
        row(fragment, code).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        TestApp.idle();
    }

    private static int position(ExchangeFragment fragment, String code) {
        ListAdapter adapter = ((ListView) fragment.getView().findViewById(R.id.currency_listview)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((RateItem) adapter.getItem(i)).code.equals(code)) {
                return i;
            }
        }
        // -1 when no row carries the code.
        return -1;
    }

    private static String amount(ExchangeFragment fragment, String code) {
        return ((TextView) row(fragment, code).findViewById(R.id.amount_textview)).getText().toString();
    }

    @Test
    public void hundredDollarsInEurosWithTheServedRates() throws Exception {
        ExchangeFragment fragment = start();
        assertEquals("2024-05-01 09:00", text(fragment, R.id.update_datetime_textview));
        keys(fragment, R.id.calc_num_1_button, R.id.calc_num_0_button, R.id.calc_num_0_button);
        assertEquals("USD", fragment.getFromCode());
        // With the served rates, 100 USD × 0.92 gives 92 EUR, and the KRW row's 138,000 means
        // 1,380 won per dollar.
        assertEquals("92", text(fragment, R.id.to_currency_textview));
        assertEquals("1 USD = 0.92000 EUR", text(fragment, R.id.info_textview));
        assertEquals("138,000", amount(fragment, "KRW"));

        // an operator waits for RESULT
        keys(fragment, R.id.calc_multiply_button, R.id.calc_num_2_button, R.id.calc_result_button);
        // 100 × 2 is worked out on RESULT, and the EUR side follows: 200 × 0.92 = 184.
        assertEquals("200", text(fragment, R.id.from_currency_edittext));
        assertEquals("184", text(fragment, R.id.to_currency_textview));
    }

    @Test
    public void failedRefreshesKeepTheKeptRates() throws Exception {
        start();
        // The first start stored good rates; from here on the server answers with HTML, which
        // cannot be read as rates.
        body = "<html>busy</html>";
        ExchangeFragment fragment = start();
        // kept rates are there at once, before any request ends
        keys(fragment, R.id.calc_num_1_button, R.id.calc_num_0_button, R.id.calc_num_0_button);
        assertEquals("92", text(fragment, R.id.to_currency_textview));

        // With the server gone the manual refresh fails outright. The icon must still stop, and
        // the time stamp, the conversion and the list stay as they were.
        server.stop(0);
        // Set to null so tearDown does not stop the server a second time.
        server = null;
        fragment.refreshImageView.performClick();
        refreshEnds(fragment);
        assertNull(fragment.refreshImageView.getAnimation());
        assertEquals("2024-05-01 09:00", text(fragment, R.id.update_datetime_textview));
        assertEquals("92", text(fragment, R.id.to_currency_textview));
        assertEquals("138,000", amount(fragment, "KRW"));
    }

    @Test
    public void swapAndTheRowMenuChooseTheCurrencies() throws Exception {
        ExchangeFragment fragment = start();
        fragment.getView().findViewById(R.id.swap_imageview).performClick();
        // The swap ends after an animation, so the looper is advanced a second before the codes
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("EUR", fragment.getFromCode());
        assertEquals("USD", fragment.getToCode());
        // The inverse rate: 1 / 0.92 = 1.08696 to five decimals.
        assertEquals("1 EUR = 1.08696 USD", text(fragment, R.id.info_textview));

        rowMenu(fragment, "KRW", 1);
        assertEquals("KRW", fragment.getToCode());
        // No amount is typed in this test, so the figure is for 1 EUR: 1,380 / 0.92 = 1,500 won.
        assertEquals("1,500", text(fragment, R.id.to_currency_textview));
        rowMenu(fragment, "JPY", 0);
        assertEquals("JPY", fragment.getFromCode());
        // 8.90323 won per yen puts the served yen rate at about 155 to the dollar (1,380 /
        // 8.90323).
        assertEquals("1 JPY = 8.90323 KRW", text(fragment, R.id.info_textview));
    }

    @Test
    public void aRecreatedViewListsEachCurrencyOnce() throws Exception {
        ExchangeFragment fragment = start();
        // The expected count is the number of codes in the resource array, so an entry listed
        // twice after the view is rebuilt would make the count larger.
        int currencies = fragment.getResources().getStringArray(R.array.currency_code_array).length;
        // the view goes and comes back while the fragment stays, as on a return from the back stack
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        TestApp.idle();
        // Both the spinner and the list are checked, since each is filled when the view is built.
        assertEquals(currencies, fragment.fromSpinner.getAdapter().getCount());
        assertEquals(currencies, ((ListView) fragment.getView().findViewById(R.id.currency_listview)).getCount());
    }

    @Test
    public void favouriteAndLastInputsSurviveARestart() throws Exception {
        ExchangeFragment fragment = start();
        // Past position 8 means outside the first nine rows; marking CHF as a favourite moves it
        // into them.
        assertTrue(position(fragment, "CHF") > 8);
        rowMenu(fragment, "CHF", 2);
        assertTrue(position(fragment, "CHF") < 9);
        rowMenu(fragment, "GBP", 0);
        keys(fragment, R.id.calc_num_5_button, R.id.calc_num_0_button);

        // A new start reads back what the last one saved: the favourite, GBP to EUR and the typed
        // 50.
        fragment = start();
        assertTrue(position(fragment, "CHF") < 9);
        assertEquals("GBP", fragment.getFromCode());
        assertEquals("EUR", fragment.getToCode());
        assertEquals("50", text(fragment, R.id.from_currency_edittext));
        // A second toggle clears the favourite, so CHF drops back out of the first nine rows.
        rowMenu(fragment, "CHF", 2);
        assertTrue(position(fragment, "CHF") > 8);

        // without "keep last input" only the currencies come back
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("setting_keep_last_input_onoff", false).commit();
        fragment = start();
        assertTrue(position(fragment, "CHF") > 8);
        assertEquals("GBP", fragment.getFromCode());
        // The currency pair still comes back, but the amount field is empty.
        assertEquals("", text(fragment, R.id.from_currency_edittext));
    }
}
