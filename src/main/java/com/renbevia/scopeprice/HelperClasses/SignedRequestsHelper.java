/*
 * Builds signed Amazon request URLs. sign copies the caller's parameters into a sorted map, adds
 * the credential and timestamp entries, and joins everything into an encoded query. It then signs
 * a canonical string of method, host, path and query with the HMAC set up once in the constructor.
 * The signature is Base64 text, which is percent-encoded again and appended as the last parameter.
 */
package com.renbevia.scopeprice.HelperClasses;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs Product Advertising API requests (signature version 2, HMAC-SHA256) with the AWS keys and
 * associate tag of ConstantsClass.
 */
public class SignedRequestsHelper {

    private static final String ENDPOINT = "webservices.amazon.com";
    private static final String REQUEST_URI = "/onca/xml";
    private static final String UTF8 = "UTF-8";

    private final Mac mac;

    /**
     * Throws when the secret key is empty, as it is before remote config has been fetched.
     */
    public SignedRequestsHelper() throws Exception {
        mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(ConstantsClass.AMAZON_AWS_SECRET_KEY.getBytes(UTF8), "HmacSHA256"));
    }

    /**
     * Adds the access key, associate tag and timestamp to params and returns the whole signed URL.
     */
    public String sign(Map<String, String> params) {
        // A TreeMap orders the keys by String natural order, which is byte order for these ASCII
        // names and so the order the signature expects. A caller key that matches an added one is
        // overwritten.
        SortedMap<String, String> sorted = new TreeMap<>(params);
        sorted.put("AWSAccessKeyId", ConstantsClass.AMAZON_AWS_ACCESS_KEY_ID);
        sorted.put("AssociateTag", ConstantsClass.AMAZON_ASSOCIATE_TAG);
        // A new formatter is made on every call and set to UTC with a literal Z, giving an ISO
        // 8601 timestamp; creating it here also avoids sharing a SimpleDateFormat between calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        sorted.put("Timestamp", format.format(new Date()));

        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(percentEncode(entry.getKey())).append('=').append(percentEncode(entry.getValue()));
        }
        // The four parts are separated by a newline only, with none at the end. Any change to
        // host, path or query after signing invalidates the signature; DetailsTest shows an
        // altered keyword refused with 403.
        String toSign = "GET\n" + ENDPOINT + "\n" + REQUEST_URI + "\n" + query;
        String signature;
        try {
            signature = Base64.encodeToString(mac.doFinal(toSign.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // The same query text that was signed is reused as is, so the URL carries exactly the
        // bytes covered by the signature.
        return "https://" + ENDPOINT + REQUEST_URI + "?" + query + "&Signature=" + percentEncode(signature);
    }

    /**
     * RFC 3986 encoding: spaces as %20, '*' encoded, '~' left as it is.
     */
    private static String percentEncode(String value) {
        try {
            // Example: URLEncoder turns Acme Phone X* into Acme+Phone+X*, and the three
            // replacements then give Acme%20Phone%20X%2A, which is the form DetailsTest checks.
            return URLEncoder.encode(value, UTF8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
