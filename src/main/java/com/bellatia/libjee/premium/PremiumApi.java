/*
 * Sends premium-status requests for this device to a fixed HTTPS host: verifying a paid user,
 * checking a promo code, and adding or updating a purchase. Each public method collects name-value
 * pairs and form-encodes them with FormEncoder. It then hands them to the shared HttpClient with
 * an endpoint under apiUrl and a callback object, and that callback turns the asynchronous result
 * into a call on the caller's listener. apiUrl and httpClient are set once in the constructor and
 * shared by all four requests. If encoding throws or returns null, no request goes out and the
 * listener is never called.
 */
package com.bellatia.libjee.premium;

import android.content.Context;
import android.os.Build;

import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.FormEncoder;
import com.bellatia.libjee.utils.HttpClient;
import com.bellatia.libjee.utils.HttpHeader;
import com.bellatia.libjee.utils.Logger;
import com.bellatia.libjee.utils.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PremiumApi {
    protected Context context;

    protected String host;
    protected String baseUrl;
    protected String apiUrl;
    protected String platform;
    protected String osVersion;
    protected String language;
    protected String appVersion;
    protected String appId;
    protected String appStore;
    protected HttpClient httpClient;

    public PremiumApi(final Context context, final String apiBasePath, final String appId, String appStore) {
        this.context = context;
        this.appId = appId;
        this.appStore = appStore;

        this.host = "www.premium-api.example";
        this.baseUrl = "https://" + host + "/app/api/" + apiBasePath;
        this.apiUrl = baseUrl;
        this.platform = "Android";
        osVersion = Build.VERSION.RELEASE;
        language = Locale.getDefault().getLanguage();
        appVersion = SystemUtils.getAppVersion(context);

        httpClient = new HttpClient();
        // The header name is built from appId, e.g. "x-myapp-statusCode" for appId "myapp".
        httpClient.setExtraCodeHeader("x-" + appId + "-statusCode");
    }

    /**
     * When no Android ID is available, reports false with purchaseState -1 synchronously and sends
     * no request. Otherwise the result arrives later through VerifyPaidUserCallback.
     */
    public final void verifyPaidUser(final VerifyPaidUserListener listener) {
        String deviceId = DeviceCompat.getAndroidId(context);
        if (deviceId == null) {
            listener.onVerifyPaidUserResult(false, -1);
            return;
        }

        Logger.info("PremiumApi", "verify paid user");
        // This local baseUrl shadows the field and holds the full endpoint URL.
        String baseUrl = apiUrl + "/verifyPaidUser.php";
        List<HttpHeader> headers = new ArrayList<>();
        headers.add(new HttpHeader("deviceId", deviceId));
        // The request time is DateTime's current Unix time minus its time zone offset, sent as a
        // decimal string.
        long currentUnixTime = DateTime.currentUnixTime() - DateTime.getTimeZoneOffset();
        headers.add(new HttpHeader("requestTime", "" + currentUnixTime));
        // Concatenating with "" sends a null language or country name as the text "null" rather
        // than a null value.
        headers.add(new HttpHeader("lang", "" + getLanguageName()));
        headers.add(new HttpHeader("country", "" + getCountryName()));
        headers.add(new HttpHeader("devModel", Build.MODEL));
        headers.add(new HttpHeader("appver", appVersion));

        String headerString = null;
        try {
            // The pairs become one encoded parameter string for callMethod. On
            // UnsupportedEncodingException only the stack trace is printed.
            headerString = FormEncoder.buildQueryString(headers);
            if (headerString != null) {
                httpClient.callMethod(baseUrl,
                        headerString,
                        new VerifyPaidUserCallback(this, listener));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The promo code is the only parameter, and the callback judges validity from the returned
     * status code.
     */
    public final void verifyPromoCode(final String promoCode, final PromoCodeListener listener) {
        Logger.info("PremiumApi", "verify promo code");
        String baseUrl = apiUrl + "/verifyPromoCode.php";
        List<HttpHeader> headers = new ArrayList<>();
        headers.add(new HttpHeader("promoCode", promoCode));

        String headerString = null;
        try {
            headerString = FormEncoder.buildQueryString(headers);
            if (headerString != null) {
                httpClient.callMethod(baseUrl, headerString, new PromoCodeCallback(this, listener));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public final void addPaidUser(final String deviceId,
                                  final String orderNo, final String purchaseToken,
                                  final String purchaseType, final long purchaseTime,
                                  final int purchaseState, final AddPaidUserListener listener) {
        // The request is sent only if deviceId or purchaseToken is non-null. When both are null
        // the method returns silently and the listener is never called.
        if (deviceId != null || purchaseToken != null) {
            Logger.info("PremiumApi", "add paid user");
            String baseUrl = apiUrl + "/addPaidUser.php";
            List<HttpHeader> headers = new ArrayList<>();
            // orderNo is sent only together with a purchaseToken, so a call with just a device ID
            // carries neither.
            if (purchaseToken != null) {
                headers.add(new HttpHeader("orderNo", orderNo));
                headers.add(new HttpHeader("purchaseToken", purchaseToken));
            }
            headers.add(new HttpHeader("purchaseType", purchaseType));
            // deviceId is added even when null, as long as a purchaseToken was given.
            headers.add(new HttpHeader("deviceId", deviceId));
            headers.add(new HttpHeader("purchaseTime", String.valueOf(purchaseTime)));
            headers.add(new HttpHeader("purchaseState", String.valueOf(purchaseState)));
            headers.add(new HttpHeader("lang", getLanguageName()));
            headers.add(new HttpHeader("country", getCountryName()));
            headers.add(new HttpHeader("devModel", Build.MODEL));
            headers.add(new HttpHeader("appstore", appStore));
            headers.add(new HttpHeader("appver", appVersion));

            String headerString;
            try {
                headerString = FormEncoder.buildQueryString(headers);
                if (headerString != null) {
                    httpClient.callMethod(baseUrl,
                            headerString,
                            new AddPaidUserCallback(this, listener));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends deviceId, purchaseToken and purchaseState without null checks, and without the locale
     * and device details that addPaidUser adds.
     */
    public final void updatePaidUser(final String deviceId, final String purchaseToken,
                                     final int purchaseState, final UpdatePaidUserListener listener) {
        Logger.info("PremiumApi", "update paid user");
        String baseUrl = apiUrl + "/updatePaidUser.php";
        List<HttpHeader> headers = new ArrayList<>();
        headers.add(new HttpHeader("deviceId", deviceId));
        headers.add(new HttpHeader("purchaseToken", purchaseToken));
        headers.add(new HttpHeader("purchaseState", String.valueOf(purchaseState)));

        String headerString;
        try {
            headerString = FormEncoder.buildQueryString(headers);
            if (headerString != null) {
                httpClient.callMethod(baseUrl,
                        headerString,
                        new UpdatePaidUserCallback(this, listener));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses English display names, so a Korean locale is sent as "Korean" rather than a code like
     * "ko".
     */
    private static String getLanguageName() {
        return SystemUtils.getLocale().getDisplayLanguage(Locale.ENGLISH);
    }

    /**
     * Likewise returns the English display name of the country from the SystemUtils locale.
     */
    private static String getCountryName() {
        return SystemUtils.getLocale().getDisplayCountry(Locale.ENGLISH);
    }

}
