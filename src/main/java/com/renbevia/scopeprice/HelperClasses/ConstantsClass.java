/*
 * Holds shared string constants and builds the request URLs the app sends to its own backend and
 * to eBay, YouTube and autosuggest services. Credentials and IDs are read from Firebase Remote
 * Config into static finals when the class first loads, and the backend URL constants embed the
 * developer secret at that same moment. The static builder methods join their arguments into fixed
 * query strings by plain concatenation, with no encoding, so each argument must already be in the
 * form the service expects. The remaining fields are bare string keys and labels.
 */
package com.renbevia.scopeprice.HelperClasses;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ConstantsClass {

    /**
     * This is created during class initialisation, before the fields below that read from it;
     * static initialisers run in textual order, so this line must stay above them.
     */
    private static final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    /**
     * The value repeats the constant's name exactly, spelling included, and anything comparing
     * against it depends on that text.
     */
    public static final String CATEGOTY_PAGE_DIRECT ="CATEGOTY_PAGE_DIRECT";
    public static final String CATEGOTY_PAGE_CHILD ="CATEGOTY_PAGE_CHILD";

    public static final String WEBVIEW_TYPE ="WEBVIEW_TYPE";
    /**
     * Unlike its neighbours, this value is lowercase with spaces rather than matching its name.
     */
    public static final String TOKEN_OF_SEESION = "token of session";
    public static final String DEALS_PAGE ="DEALS_PAGE";
    public static final String ITEM_FILTER ="ITEM_FILTER";
    public static final String ASPECT_FILTER ="ASPECT_FILTER";
    public static final String EXTRA_ITEM_TITLE ="EXTRA_ITEM_TITLE";
    public static final String LOAD_ONCE ="LOAD_ONCE";

    /**
     * Each remote value is read once, when the class loads; a later fetch and activate does not
     * change these fields, so whatever value is active at that instant stays for the life of the
     * process.
     */
    public static final String DEVELOPERS_SECRET= mFirebaseRemoteConfig.getString("DEVELOPERS_SECRET");
    public static final String EBAY_APP_ID = mFirebaseRemoteConfig.getString("EBAY_APP_ID");
    public static final String EBAY_TRACKING_ID = mFirebaseRemoteConfig.getString("EBAY_TRACKING_ID");
    public static final String EBAY_TRACKING_PARTNER_CODE = mFirebaseRemoteConfig.getString("EBAY_TRACKING_PARTNER_CODE");
    public static final String YOUTUBE_KEY = mFirebaseRemoteConfig.getString("YOUTUBE_KEY");
    public static final String AMAZON_ASSOCIATE_TAG = mFirebaseRemoteConfig.getString("AMAZON_ASSOCIATE_TAG");
    public static final String AMAZON_AWS_ACCESS_KEY_ID = mFirebaseRemoteConfig.getString("AMAZON_AWS_ACCESS_KEY_ID");
    public static final String AMAZON_AWS_SECRET_KEY = mFirebaseRemoteConfig.getString("AMAZON_AWS_SECRET_KEY");
    /**
     * It ends with a slash, so the paths appended below start without one.
     */
    public static final String BASE_URL = "https://shop-api.example/api/";
    /**
     * This is concatenated at class load from DEVELOPERS_SECRET, so it carries the same snapshot
     * of that value.
     */
    public static final String SITES_URL = BASE_URL + "site/get-sites?developer_secret=" +DEVELOPERS_SECRET;
    public static final String HOME_PAGE_URL = BASE_URL + "get-home-page-data?developer_secret=" +DEVELOPERS_SECRET;
    /**
     * It ends with an open site_id parameter that callers append the site id to directly; for
     * example, CATEGORIES_WITH_SITE_ID_URL + "3" ends in "&site_id=3".
     */
    public static final String CATEGORIES_WITH_SITE_ID_URL = BASE_URL + "category/get-parent-categories?developer_secret="+DEVELOPERS_SECRET+"&site_id=";

    public static final String CHILD_CATEGORIES_WITH_SITE_ID_URL = BASE_URL + "category/get-child-categories?developer_secret="+DEVELOPERS_SECRET+"&site_id=";

    /**
     * It ends with an open cat_id parameter, so the caller appends the category id and any further
     * query text.
     */
    public static final String  DEALS_WITH_SITE_ID_N_CAT_ID_URL = BASE_URL + "deals/get-deals?developer_secret="+DEVELOPERS_SECRET+"&cat_id=";

        
    /**
     * GetSingleItem request; the siteId argument fills the siteid parameter, and both arguments
     * are concatenated without URL encoding.
     */
    public static String  DetailsFirstApi(String siteId, String itemId) {

     // Every call uses the same app id and tracking values from Remote Config; only the site id
     // and item id vary between requests.
     return   "http://open.api.ebay.com/shopping?callname=GetSingleItem" +
                "&responseencoding=JSON" +
                "&appid="+EBAY_APP_ID +
                "&siteid="+siteId +
                "&version=967" +
                "&ItemID=" + itemId +
                "&IncludeSelector=Details,Description,ItemSpecifics,Variations,Compatibility,ShippingCosts" +
                "&trackingid="+EBAY_TRACKING_ID +
                "&trackingpartnercode="+EBAY_TRACKING_PARTNER_CODE;

    }

    /**
     * It searches for videos only, and the keyword goes into q as given, so a caller passing text
     * with spaces or an ampersand must encode it first.
     */
    public static String  YouTubeApi(String keyword) {
        return   "https://www.googleapis.com/youtube/v3/search?part=snippet,id&key="+YOUTUBE_KEY+"&type=video&q=" +keyword;

    }
    /**
     * The tracking partner code fills affiliate.networkId and the tracking id fills
     * affiliate.trackingId, the same pairing used by the Finding builders below.
     */
    public static String  MarchendiseApi( String globalId, String  itemId) {

        return   "https://svcs.ebay.com/MerchandisingService?OPERATION-NAME=getSimilarItems" +
                "&SERVICE-NAME=MerchandisingService" +
                "&SERVICE-VERSION=1.1.0" +
                "&CONSUMER-ID="+EBAY_APP_ID +
                "&GLOBAL-ID="+globalId+
                "&RESPONSE-DATA-FORMAT=JSON" +
                "&REST-PAYLOAD" +
                "&affiliate.networkId="+EBAY_TRACKING_PARTNER_CODE +
                "&affiliate.trackingId="+EBAY_TRACKING_ID+
                "&itemId=" + itemId ;
    }

    /**
     * It builds a findItemsAdvanced query by category, best match first, with duplicates hidden.
     * For example, FindingApi("EBAY-GB", "9355", "20", "2") asks for page 2 at 20 items per page
     * and ends in
     * "&categoryId=9355&itemFilter(0).name=HideDuplicateItems&itemFilter(0).value=true". Page size
     * and number pass through as strings, so the service, not this code, checks their range.
     */
    public static String  FindingApi( String globalId,String category_ID, String ItemsPerpage, String pageNo) {
        return   "http://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findItemsAdvanced"+
                "&SERVICE-VERSION=1.0.0"+
                "&GLOBAL-ID="+globalId+
                "&SECURITY-APPNAME="+ EBAY_APP_ID+
                "&REST-PAYLOAD" +
                "&sortOrder=BestMatch" +
                "&affiliate.networkId="+EBAY_TRACKING_PARTNER_CODE +
                "&affiliate.trackingId="+EBAY_TRACKING_ID+
                "&RESPONSE-DATA-FORMAT=JSON"+
                "&paginationInput.entriesPerPage="+ItemsPerpage+
                "&paginationInput.pageNumber="+pageNo+
                "&outputSelector(0)=StoreInfo"+
                "&outputSelector(1)=PictureURLLarge"+
                "&outputSelector(2)=SellerInfo"+
                "&outputSelector(3)=GalleryInfo"+
                "&outputSelector(4)=AspectHistogram"+
                "&outputSelector(5)=ConditionHistogram"+
                "&categoryId="+category_ID+
                "&itemFilter(0).name=HideDuplicateItems" +
                "&itemFilter(0).value=true" ;
    }
    /**
     * This is identical to FindingApi except that the keywords parameter replaces categoryId. Any
     * change to the shared parameters has to be made here, in FindingApi and in ScanApi to keep
     * their results alike.
     */
    public static String  FindingApiWithKeyWord( String globalId,String keywords, String ItemsPerpage, String pageNo) {
        return   "http://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findItemsAdvanced"+
                "&SERVICE-VERSION=1.0.0"+
                "&GLOBAL-ID="+globalId+
                "&SECURITY-APPNAME="+ EBAY_APP_ID+
                "&REST-PAYLOAD" +
                "&sortOrder=BestMatch" +
                "&affiliate.networkId="+EBAY_TRACKING_PARTNER_CODE +
                "&affiliate.trackingId="+EBAY_TRACKING_ID+
                "&RESPONSE-DATA-FORMAT=JSON"+
                "&paginationInput.entriesPerPage="+ItemsPerpage+
                "&paginationInput.pageNumber="+pageNo+
                "&outputSelector(0)=StoreInfo"+
                "&outputSelector(1)=PictureURLLarge"+
                "&outputSelector(2)=SellerInfo"+
                "&outputSelector(3)=GalleryInfo"+
                "&outputSelector(4)=AspectHistogram"+
                "&outputSelector(5)=ConditionHistogram"+
                "&keywords="+keywords+
                "&itemFilter(0).name=HideDuplicateItems" +
                "&itemFilter(0).value=true" ;
    }

    /**
     * Unlike the other builders, this one takes a site id for sId rather than a global id, and it
     * appends the keyword unencoded.
     */
    public static String  SuggestionApi( String siteId,String keywords) {
        return   "https://autosug.ebay.com/autosug?kwd="+keywords+"&_jgr=1&sId="+siteId;
    }

    public static String  ScanApi( String globalId,String ProductID_type, String ProductID, String ItemsPerpage, String pageNo) {
        return   "http://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findItemsByProduct"+
                "&SERVICE-VERSION=1.0.0"+
                "&GLOBAL-ID="+globalId+
                "&SECURITY-APPNAME="+ EBAY_APP_ID+
                "&REST-PAYLOAD" +
                "&sortOrder=BestMatch" +
                "&affiliate.networkId="+EBAY_TRACKING_PARTNER_CODE +
                "&affiliate.trackingId="+EBAY_TRACKING_ID+
                "&RESPONSE-DATA-FORMAT=JSON"+
                "&paginationInput.entriesPerPage="+ItemsPerpage+
                "&paginationInput.pageNumber="+pageNo+
                "&outputSelector(0)=StoreInfo"+
                "&outputSelector(1)=PictureURLLarge"+
                "&outputSelector(2)=SellerInfo"+
                "&outputSelector(3)=GalleryInfo"+
                "&outputSelector(4)=AspectHistogram"+
                "&outputSelector(5)=ConditionHistogram"+
                "&productId.@type="+ProductID_type+
                "&productId="+ProductID+
                "&itemFilter(0).name=HideDuplicateItems" +
                "&itemFilter(0).value=true" ;
    }
    /**
     * From here on the constants are plain strings whose text differs from their names in several
     * places; for example, ID_EXTRA is "idE_EXTRA" and CURRENT_SELECTED_SITE is "current selected
     * site". Anything matching on these keys sees only the text, so changing a value changes the
     * key even if the name stays.
     */
    public static final String CONDITION = "Condition";
    public static final String CURRENT_SELECTED_SITE = "current selected site";
    public static final String CURRENT_SELECTED_GLOBAL_ID = "current selected global id";
    public static final String EXTRA_HEADER = "extra header";


    public static final String ONLINE = "online_video_uri";
    public static final String OFFLINE ="offline_video_uri";
    public static final String EXTRA_URL = "extra url";
    public static final String EXTRA_IMAGE_URL = "ext_image_url";
    public static final String EXTRA_IMAGE_URLS = "ext_image_urls";
    public static final String FIRST_TIME = "FIRST_TIME";


    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    public static final String PDF = "pdf";
    public static final String FOLDER = "folder";
    public static final String PATH = "path";

    public static final String NOTES_HEADER="notesheader";
    public static final String SHOW_ONLY="Show Only";
    public static final String EXTRA_ITEM_ID="extra id";
    public static final String NOTE_HEADER_FOR_EXTRA="Note header for extra";
    public static final String NOTE_BODY_FOR_EXTRA="Note body for extra";
    public static final String NEW_NOTE_LAYOUT="New Note";
    public static final String UPDATE_NOTE_LAYOUT="Update Note";
    public static final String DATE_PICKED= "Date Picked";
    public static final String NOTE_ID_FOR_EXTRA = "Note id for extra";
    public static final String PREVIOUS_EXTRA = "Previous extra";
    public static final String TITLE_EXTRA = "TITLE_EXTRA";
    public static final String TIME_EXTRA = "Time extra";
    public static final String DATE_EXTRA = "Date extra";
    public static final String FILTER_CHILD = "FILTER_CHILD";
    public static final String FILTER_PARENT = "FILTER_PARENT";
    public static final String HEADER_NAME= "header name";
    public static final String DATE_UPDATE= "Date Update";
    public static final String ID_EXTRA= "idE_EXTRA";
    public static final String FCM_TOKEN="fcm token";
    public static final String NEW_FCM_TOKEN="new fcm token";
    public static final String ALARM_EXTRA_TIME="Alarm extra time";
    public static final String ALARM_EXTRA_TITLE="Alarm extra title";
    public static final String EXTRA_KEYWORD="EXTRA_KEYWORD";
    public static final String ALARM_EXTRA_DATE="Alarm extra date";
}
