/*
 * Builds the request URL for a keyword item search across all indexes by filling a fixed parameter
 * map and passing it to a SignedRequestsHelper's sign method, whose result is logged and returned.
 */
package com.renbevia.scopeprice.HelperClasses;

import java.util.HashMap;
import java.util.Map;

public class AmazonURL {


    public static String  getUrlForAmazone(String keyword) {
        /*
         * Set up the signed requests helper.
         */
        String requestUrl = null;
        SignedRequestsHelper helper ;
        try {

           helper = new SignedRequestsHelper();
        } catch (Exception e) {
            Helper.LogPrintException("InAmazonUrl",e+"");
            // Any failure while creating the helper yields an empty string rather than null, so
            // callers should test for "".
            return "";
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("Service", "AWSECommerceService");
        params.put("Operation", "ItemSearch");
        params.put("SearchIndex", "All");
        params.put("Availability","Available");
        params.put("Keywords", keyword);
        params.put("ResponseGroup", "ItemAttributes,SalesRank,Offers");
        params.put("ItemPage", "1");
        requestUrl= helper.sign(params);
        Helper.LogPrint("InAmazonUrl","Signed URL: " + requestUrl);
        return requestUrl;
    }
}
