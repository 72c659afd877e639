package com.zalrodor.kava.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs Amazon product API requests: the parameters plus AWSAccessKeyId and an ISO-8601 UTC
 * Timestamp are sorted by name in byte order and percent-encoded as RFC 3986 asks, and the string
 * "GET\n" + endpoint + "\n/onca/xml\n" + that query is signed with HMAC-SHA256 under the secret
 * key. The Base64 signature is added as Signature.
 */
public class SignedRequestsHelper {

    private final String endpoint;
    private final String accessKey;
    private final Mac mac;

    private SignedRequestsHelper(String endpoint, String accessKey, String secretKey) throws GeneralSecurityException, UnsupportedEncodingException {
        this.endpoint = endpoint;
        this.accessKey = accessKey;
        mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256"));
    }

    public static SignedRequestsHelper getInstance(String endpoint, String accessKey, String secretKey) throws GeneralSecurityException, UnsupportedEncodingException {
        return new SignedRequestsHelper(endpoint, accessKey, secretKey);
    }

    /**
     * Returns the full request URL, "http://" + endpoint + "/onca/xml?" + query + signature.
     */
    public String sign(Map<String, String> params) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        sorted.put("AWSAccessKeyId", accessKey);
        sorted.put("Timestamp", format.format(new Date()));
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : sorted.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(percentEncode(param.getKey())).append('=').append(percentEncode(param.getValue()));
        }
        String toSign = "GET\n" + endpoint + "\n/onca/xml\n" + query;
        try {
            byte[] signature = mac.doFinal(toSign.getBytes("UTF-8"));
            return "http://" + endpoint + "/onca/xml?" + query + "&Signature="
                    + percentEncode(Base64.encodeToString(signature, Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String percentEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
