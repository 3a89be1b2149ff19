package com.bellatia.calc.fuel.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.utils.Application;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

/*
 * Exchange rates. A request fetches a plain JSON body from the rates URL, the preference "exchange_rates_url"
 * (by default the rates server of stubs-server/ on this machine, http://127.0.0.1:8765/rates.json):
 *     {"base": "USD", "updated": "2024-05-01 09:00", "rates": {"USD": 1.0, "EUR": 0.92, "KRW": 1380.0, ...}}
 * The last good body is kept in the preference "exchange_rates_json": the rates are there at start before any
 * request ends, and stay when a request fails.
 */
public final class ExchangeRates {
    /**
     * Used when the preference "exchange_rates_url" is not set.
     */
    public static final String DEFAULT_URL = "http://127.0.0.1:8765/rates.json";

    private static String baseCurrency = "USD";
    private static String loadedJson;
    private static HashMap<String, Double> loadedRates;
    private static String updateTime = "";

    // rates are given as units of a currency per 1 of the base currency
    public static void setBaseCurrency(String code) {
        baseCurrency = code;
    }

    // 0 for an unknown currency
    public static double getRate(String code) {
        HashMap<String, Double> rates = getRates();
        if (rates == null || rates.get(code) == null) {
            return 0.0d;
        }
        return rates.get(code);
    }

    // null while no rates are known
    public static synchronized HashMap<String, Double> getRates() {
        load();
        // Rates are rebased by dividing by the base currency's stored value. With base EUR, stored
        // EUR 0.92 and KRW 1380.0 give KRW 1380.0 / 0.92 = 1500.0 and EUR 1.0.
        Double base = loadedRates == null ? null : loadedRates.get(baseCurrency);
        // No entry or a 0 entry for the base gives no rates, which also avoids dividing by zero.
        if (base == null || base == 0) {
            return null;
        }
        // A new map on every call, so callers cannot change the loaded rates.
        HashMap<String, Double> rates = new HashMap<>();
        for (String code : loadedRates.keySet()) {
            rates.put(code, loadedRates.get(code) / base);
        }
        return rates;
    }

    public static String getUpdateTime() {
        load();
        return updateTime;
    }

    // Fetches the rates on a background thread; the callback is called on that thread
    public static void requestRates(Context context, RatesCallback callback) {
        new Thread(new RatesRequest(context.getApplicationContext(), callback)).start();
    }

    /**
     * Returns true only when the body parsed and was kept. commit() writes it before returning, so
     * the next load() sees the changed body and reads it.
     */
    static boolean fetch(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(prefs.getString("exchange_rates_url", DEFAULT_URL)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AppLog.log("ExchangeRates", "fetch: HTTP " + conn.getResponseCode());
                return false;
            }
            String body = readString(conn.getInputStream());
            // Parsing before storing keeps a body without a "rates" object from replacing the last
            // good one.
            parse(body);
            prefs.edit().putString("exchange_rates_json", body).commit();
            return true;
        } catch (IOException | JSONException e) {
            AppLog.log("ExchangeRates", "fetch: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // reads the kept body again when it has changed since it was last read
    private static synchronized void load() {
        Context context = Application.getAppContext();
        if (context == null) {
            return;
        }
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("exchange_rates_json", null);
        // Unchanged text means nothing to parse again.
        if (json == null ? loadedJson == null : json.equals(loadedJson)) {
            return;
        }
        loadedJson = json;
        // Cleared before parsing, so a body that fails gives no rates rather than the old ones. It
        // is not retried until the kept text changes.
        loadedRates = null;
        updateTime = "";
        if (json == null) {
            return;
        }
        try {
            JSONObject root = parse(json);
            HashMap<String, Double> rates = new HashMap<>();
            JSONObject values = root.getJSONObject("rates");
            Iterator<String> codes = values.keys();
            while (codes.hasNext()) {
                String code = codes.next();
                rates.put(code, values.getDouble(code));
            }
            loadedRates = rates;
            updateTime = root.optString("updated", "");
        } catch (JSONException e) {
            AppLog.log("ExchangeRates", "load: " + e);
        }
    }

    private static JSONObject parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // Called only so a missing or non-object "rates" throws.
        root.getJSONObject("rates");
        return root;
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int size;
            while ((size = in.read(buffer)) >= 0) {
                bytes.write(buffer, 0, size);
            }
            // The body is always decoded as UTF-8, whatever the response headers say.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The callback gets 0 on success and 1 on failure.
     */
    static final class RatesRequest implements Runnable {
        final Context context;
        final RatesCallback callback;

        RatesRequest(Context context, RatesCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.onRatesLoaded(fetch(context) ? 0 : 1);
        }
    }
}
