/*
 * Stand-in server for the services the app calls and that can't be had here: the app's own backend
 * (shop-api.example), Firebase Remote Config, eBay Finding, Shopping (GetSingleItem),
 * Merchandising (getSimilarItems) and autosuggest, YouTube search and Amazon's Product Advertising
 * ItemSearch. stubs/hosts sends every one of those names to 127.0.0.1, where this answers on port 80
 * (http) and 443 (https, key made by build/prepare.sh), computing each answer from its own small
 * data file, stubs/standin-data.json, in the shapes the app's parsing code reads. While the system
 * property standin.down is true it answers every request with 503, as an unreachable service.
 * While standin.fault is "html" it answers 200 with a web page that is no service's answer (as a
 * network's sign-in page does); while it is "cut", every answer breaks off before its declared
 * length, as over a dropped connection. Requests whose query holds the text of standin.slow are
 * answered a second late.
 */
package com.renbevia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {

    private final JSONObject data;
    private final JSONObject config;
    private final List<JSONObject> items = new ArrayList<>();

    StandInServer(JSONObject data) throws JSONException {
        this.data = data;
        this.config = data.getJSONObject("config");
        JSONArray list = data.getJSONArray("items");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            int copies = item.optInt("copies", 0);
            if (copies == 0) {
                items.add(item);
            }
            // A series: copies numbered items of one kind, ids counting up from the given id.
            for (int c = 1; c <= copies; c++) {
                JSONObject copy = new JSONObject(item.toString());
                copy.remove("copies");
                copy.put("id", String.valueOf(Long.parseLong(item.getString("id")) + c));
                copy.put("title", item.getString("title") + " #" + c);
                copy.put("price", item.getDouble("price") + c * 0.5);
                items.add(copy);
            }
        }
    }

    /**
     * Starts both listeners on 127.0.0.1 with the data file and TLS key given by path.
     */
    public static void start(String dataFile, String keyStoreFile) throws Exception {
        StandInServer handler = new StandInServer(new JSONObject(
                new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        // Made now, before any Robolectric sandbox installs Conscrypt for the whole JVM.
        sslContext.createSSLEngine();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    public static void main(String[] args) throws Exception {
        start(args[0], args[1]);
        System.out.println("stand-in server listening on 127.0.0.1:80 and :443");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String fault = System.getProperty("standin.fault", "");
        String slow = System.getProperty("standin.slow");
        Answer answer;
        try {
            if (slow != null && String.valueOf(exchange.getRequestURI().getQuery()).contains(slow)) {
                Thread.sleep(1000);
            }
            if (Boolean.getBoolean("standin.down")) {
                answer = new Answer(503, "text/plain", "Service Unavailable");
            } else if (fault.equals("html")) {
                answer = new Answer(200, "text/html", "<html><body><h1>Sign in to use this network</h1></body></html>");
            } else {
                answer = route(host, path, query);
            }
        } catch (Exception e) {
            answer = new Answer(500, "text/plain", e.toString());
        }
        byte[] body = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.type + "; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, fault.equals("cut") ? body.length * 2L : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static class Answer {
        final int status;
        final String type;
        final String body;

        Answer(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(int status, Object body) {
            return new Answer(status, "application/json", body.toString());
        }
    }

    Answer route(String host, String path, Map<String, String> q) throws Exception {
        switch (host) {
            case "firebaseremoteconfig.googleapis.com":
                // Any request method gets the whole config here, while the real fetch endpoint
                // takes a POST with the app instance's details.
                return Answer.json(200, new JSONObject().put("entries", config).put("state", "UPDATE"));
            case "shop-api.example":
                return backend(path, q);
            case "svcs.ebay.com":
                return path.startsWith("/MerchandisingService") ? similarItems(q) : finding(q);
            case "open.api.ebay.com":
                return singleItem(q);
            case "autosug.ebay.com":
                return suggestions(q);
            case "www.googleapis.com":
                return youtube(q);
            case "webservices.amazon.com":
                return amazon(q);
            default:
                return new Answer(404, "text/plain", "unknown host " + host);
        }
    }

    // ---------------------------------------------------------------- the app's backend

    Answer backend(String path, Map<String, String> q) throws JSONException {
        if (!config.getString("DEVELOPERS_SECRET").equals(q.get("developer_secret"))) {
            return Answer.json(401, new JSONObject().put("success", "Invalid developer secret"));
        }
        JSONObject payload = new JSONObject();
        String message;
        if (path.endsWith("/site/get-sites")) {
            payload.put("sites", data.getJSONArray("sites"));
            message = "Sites found";
        } else if (path.endsWith("/get-home-page-data")) {
            payload = data.getJSONObject("home");
            message = "Home page data";
        } else if (path.endsWith("/category/get-parent-categories")) {
            JSONArray parents = new JSONArray();
            for (JSONObject category : categoriesOf(q.get("site_id"))) {
                parents.put(new JSONObject().put("category_id", category.getString("category_id"))
                        .put("name", category.getString("name")));
            }
            payload.put("categories", parents);
            message = "Categories found";
        } else if (path.endsWith("/category/get-child-categories")) {
            JSONObject parent = null;
            for (JSONObject category : categoriesOf(q.get("site_id"))) {
                if (category.getString("category_id").equals(q.get("category_id"))) {
                    parent = category;
                }
            }
            if (parent == null) {
                return Answer.json(404, new JSONObject().put("success", "Category not found"));
            }
            payload.put("parent_category", new JSONObject().put("category_id", parent.getString("category_id"))
                    .put("name", parent.getString("name")));
            payload.put("child_categories", parent.getJSONArray("children"));
            message = "Child categories found";
        } else if (path.endsWith("/deals/get-deals")) {
            JSONArray deals = data.getJSONArray("deals");
            JSONArray found = new JSONArray();
            for (int i = 0; i < deals.length(); i++) {
                JSONObject deal = deals.getJSONObject(i);
                if (deal.getString("site_id").equals(q.get("site_id")) && deal.getString("cat_id").equals(q.get("cat_id"))) {
                    JSONObject item = item(deal.getString("item"));
                    double oldPrice = Double.parseDouble(deal.getString("o_price"));
                    double price = item.getDouble("price");
                    found.put(new JSONObject().put("id", item.getString("id")).put("title", item.getString("title"))
                            .put("price", money(price)).put("o_price", deal.getString("o_price"))
                            .put("discount", String.valueOf(Math.round((oldPrice - price) * 100 / oldPrice)))
                            .put("img", image(item.getString("id"))).put("currency", currency(item.getString("site")))
                            .put("time_left", deal.getString("time_left")));
                }
            }
            payload.put("items", found);
            message = found.length() + " deals found";
        } else {
            return Answer.json(404, new JSONObject().put("success", "Not found"));
        }
        return Answer.json(200, new JSONObject().put("success", message).put("data", payload));
    }

    List<JSONObject> categoriesOf(String siteId) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("site_id").equals(siteId)) {
                found.add(categories.getJSONObject(i));
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- eBay Finding

    Answer finding(Map<String, String> q) throws JSONException {
        String operation = q.get("OPERATION-NAME");
        String root = operation + "Response";
        if (!config.getString("EBAY_APP_ID").equals(q.get("SECURITY-APPNAME"))) {
            return Answer.json(500, new JSONObject().put("errorMessage", new JSONArray().put(
                    new JSONObject().put("error", new JSONArray().put(new JSONObject()
                            .put("message", new JSONArray().put("Invalid Application: " + q.get("SECURITY-APPNAME"))))))));
        }
        String globalId = q.get("GLOBAL-ID");
        Map<String, String> itemFilters = indexedPairs(q, "itemFilter", "name", "value");
        Map<String, String> aspectFilters = indexedPairs(q, "aspectFilter", "aspectName", "aspectValueName");
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject item : items) {
            // Without GLOBAL-ID nothing matches here, while the real Finding service defaults it
            // to EBAY-US.
            if (!item.getString("site").equals(globalId)) {
                continue;
            }
            boolean wanted;
            if ("findItemsByProduct".equals(operation)) {
                wanted = q.get("productId").equals(item.optString(q.get("productId.@type").toLowerCase(Locale.US), null));
            } else if (q.containsKey("categoryId")) {
                wanted = inCategory(item, q.get("categoryId"));
            } else {
                wanted = containsAllWords(item.getString("title"), q.get("keywords"));
            }
            if (wanted && passes(item, itemFilters) && hasAspects(item, aspectFilters)) {
                matched.add(item);
            }
        }
        // Both pagination fields must be sent here, and any page size is taken; the real Finding
        // service defaults them to 100 entries and page 1 and allows at most 100 entries a page.
        int perPage = Integer.parseInt(q.get("paginationInput.entriesPerPage"));
        int page = Integer.parseInt(q.get("paginationInput.pageNumber"));
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(matched.size(), page * perPage); i++) {
            pageItems.put(findingItem(matched.get(i)));
        }
        JSONObject searchResult = new JSONObject().put("@count", String.valueOf(pageItems.length()));
        if (pageItems.length() > 0) {
            searchResult.put("item", pageItems);
        }
        JSONObject body = new JSONObject()
                .put("ack", one("Success"))
                .put("searchResult", new JSONArray().put(searchResult))
                .put("paginationOutput", new JSONArray().put(new JSONObject()
                        .put("pageNumber", one(String.valueOf(page)))
                        .put("entriesPerPage", one(String.valueOf(perPage)))
                        .put("totalPages", one(String.valueOf((matched.size() + perPage - 1) / perPage)))
                        .put("totalEntries", one(String.valueOf(matched.size())))));
        // The histogram comes with every nonempty result here, while the real Finding service adds
        // it only when outputSelector asks for AspectHistogram.
        if (!matched.isEmpty()) {
            body.put("aspectHistogramContainer", new JSONArray().put(new JSONObject()
                    .put("domainDisplayName", one("Results"))
                    .put("aspect", histogram(matched))));
        }
        return Answer.json(200, new JSONObject().put(root, new JSONArray().put(body)));
    }

    boolean inCategory(JSONObject item, String categoryId) throws JSONException {
        if (item.getString("cat").equals(categoryId)) {
            return true;
        }
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject parent = categories.getJSONObject(i);
            if (parent.getString("category_id").equals(categoryId)) {
                JSONArray children = parent.getJSONArray("children");
                for (int c = 0; c < children.length(); c++) {
                    if (children.getJSONObject(c).getString("category_id").equals(item.getString("cat"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static boolean passes(JSONObject item, Map<String, String> filters) throws JSONException {
        for (Map.Entry<String, String> filter : filters.entrySet()) {
            switch (filter.getKey()) {
                case "Condition":
                    if (!item.getString("cond").equals(filter.getValue())) return false;
                    break;
                case "FreeShippingOnly":
                    if (!item.getString("ship").equals("Free")) return false;
                    break;
                case "BestOfferOnly":
                    if (!item.getBoolean("best")) return false;
                    break;
                case "FeaturedOnly":
                    if (!item.getBoolean("featured")) return false;
                    break;
                // Other filter names, such as MaxPrice or ListingType, let every item pass here,
                // while the real Finding service applies them.
                default:
                    break;
            }
        }
        return true;
    }

    static boolean hasAspects(JSONObject item, Map<String, String> aspects) throws JSONException {
        for (Map.Entry<String, String> aspect : aspects.entrySet()) {
            if (!aspect.getValue().equals(item.getJSONObject("aspects").optString(aspect.getKey(), null))) {
                return false;
            }
        }
        return true;
    }

    static JSONArray histogram(List<JSONObject> matched) throws JSONException {
        Map<String, Map<String, Integer>> counts = new TreeMap<>();
        for (JSONObject item : matched) {
            JSONObject aspects = item.getJSONObject("aspects");
            for (Iterator<String> names = aspects.keys(); names.hasNext(); ) {
                String name = names.next();
                Map<String, Integer> values = counts.computeIfAbsent(name, k -> new TreeMap<>());
                values.merge(aspects.getString(name), 1, Integer::sum);
            }
        }
        JSONArray aspectArray = new JSONArray();
        for (Map.Entry<String, Map<String, Integer>> aspect : counts.entrySet()) {
            JSONArray histogram = new JSONArray();
            for (Map.Entry<String, Integer> value : aspect.getValue().entrySet()) {
                histogram.put(new JSONObject().put("@valueName", value.getKey()).put("count", one(value.getValue() + "")));
            }
            aspectArray.put(new JSONObject().put("@name", aspect.getKey()).put("valueHistogram", histogram));
        }
        return aspectArray;
    }

    JSONObject findingItem(JSONObject item) throws JSONException {
        JSONObject found = new JSONObject()
                .put("itemId", one(item.getString("id")))
                .put("title", one(item.getString("title")))
                .put("shippingInfo", new JSONArray().put(new JSONObject().put("shippingType", one(item.getString("ship")))))
                .put("sellingStatus", new JSONArray().put(new JSONObject().put("convertedCurrentPrice",
                        new JSONArray().put(price(item, "@currencyId", "__value__")))))
                .put("condition", new JSONArray().put(new JSONObject().put("conditionId", one(item.getString("cond")))));
        // As eBay does, an item without a picture comes without galleryURL.
        return item.optBoolean("picture", true) ? found.put("galleryURL", one(image(item.getString("id")))) : found;
    }

    /**
     * The n-th name/value pairs of an indexed parameter such as itemFilter(n).name and
     * itemFilter(n).value, name to value.
     */
    static Map<String, String> indexedPairs(Map<String, String> q, String prefix, String name, String value) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String key : q.keySet()) {
            if (key.matches(Pattern.quote(prefix) + "\\(\\d+\\)\\." + name)) {
                pairs.put(q.get(key), q.get(key.substring(0, key.length() - name.length()) + value));
            }
        }
        return pairs;
    }

    // ---------------------------------------------------------------- eBay Shopping and Merchandising

    Answer singleItem(Map<String, String> q) throws JSONException {
        JSONObject item = item(q.get("ItemID"));
        if (!config.getString("EBAY_APP_ID").equals(q.get("appid")) || item == null) {
            return Answer.json(200, new JSONObject().put("Ack", "Failure").put("Errors", new JSONArray().put(
                    new JSONObject().put("ShortMessage", item == null ? "Invalid item ID." : "Invalid application."))));
        }
        JSONArray specifics = new JSONArray();
        JSONObject aspects = item.getJSONObject("aspects");
        for (Iterator<String> names = aspects.keys(); names.hasNext(); ) {
            String name = names.next();
            specifics.put(new JSONObject().put("Name", name).put("Value", one(aspects.getString(name))));
        }
        String id = item.getString("id");
        // Description and ItemSpecifics always come here, while the real GetSingleItem sends them
        // only when IncludeSelector names them.
        JSONObject body = new JSONObject()
                .put("ItemID", id)
                .put("Title", item.getString("title"))
                .put("ConditionDisplayName", conditionName(item.getString("cond")))
                .put("ViewItemURLForNaturalSearch", "https://www.ebay.com/itm/" + id)
                .put("Description", "<h1>" + item.getString("title") + "</h1><p>Sold by the stand-in shop.</p>")
                .put("ConvertedCurrentPrice", price(item, "CurrencyID", "Value"))
                .put("ReturnPolicy", new JSONObject().put("ReturnsWithin", item.getString("cond").equals("1000") ? "30 Days" : "14 Days"))
                .put("PictureURL", new JSONArray().put(image(id)).put(image(id + "-2")))
                .put("ItemSpecifics", new JSONObject().put("NameValueList", specifics));
        return Answer.json(200, new JSONObject().put("Ack", "Success").put("Item", body));
    }

    Answer similarItems(Map<String, String> q) throws JSONException {
        JSONObject item = item(q.get("itemId"));
        JSONObject response = new JSONObject();
        if (item == null || !config.getString("EBAY_APP_ID").equals(q.get("CONSUMER-ID"))) {
            response.put("ack", "Failure");
        } else {
            JSONArray similar = new JSONArray();
            for (JSONObject other : items) {
                // At most four items are given whatever maxResults asks, while the real
                // getSimilarItems honours maxResults.
                if (similar.length() < 4 && other != item && other.getString("cat").equals(item.getString("cat"))
                        && other.getString("site").equals(item.getString("site"))) {
                    similar.put(new JSONObject().put("itemId", other.getString("id")).put("title", other.getString("title"))
                            .put("imageURL", image(other.getString("id")))
                            .put("buyItNowPrice", price(other, "@currencyId", "__value__")));
                }
            }
            response.put("ack", "Success").put("itemRecommendations", new JSONObject().put("item", similar));
        }
        return Answer.json(200, new JSONObject().put("getSimilarItemsResponse", response));
    }

    // ---------------------------------------------------------------- autosuggest and YouTube

    Answer suggestions(Map<String, String> q) throws JSONException {
        String keyword = q.getOrDefault("kwd", "").trim().toLowerCase(Locale.US);
        JSONObject site = site("site_id", q.get("sId"));
        String globalId = site == null ? null : site.getString("global_site_id");
        JSONArray suggestions = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject item : items) {
            // A series' numbered copies suggest their common title once.
            String title = item.getString("title").replaceAll(" #\\d+$", "").toLowerCase(Locale.US);
            if (!keyword.isEmpty() && item.getString("site").equals(globalId) && title.contains(keyword)
                    && !seen.contains(title) && seen.size() < 8) {
                seen.add(title);
                suggestions.put(title);
            }
        }
        return new Answer(200, "text/javascript", "/**/vjo.darwin.domain.finding.autofill.AutoFill._do("
                + new JSONObject().put("prefix", keyword).put("res", new JSONObject().put("sug", suggestions)) + ")");
    }

    Answer youtube(Map<String, String> q) throws JSONException {
        if (!config.getString("YOUTUBE_KEY").equals(q.get("key"))) {
            return Answer.json(400, new JSONObject().put("error", new JSONObject().put("code", 400).put("message", "API key not valid.")));
        }
        JSONArray videos = data.getJSONArray("videos");
        JSONArray found = new JSONArray();
        // Every video sharing two words is listed and maxResults is ignored, while the real
        // search.list gives five results by default and pages the rest.
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            if (sharedWords(video.getString("title"), q.getOrDefault("q", "")) >= 2) {
                found.put(new JSONObject()
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))
                        .put("snippet", new JSONObject().put("title", video.getString("title")).put("thumbnails",
                                new JSONObject().put("medium", new JSONObject().put("url", image(video.getString("id")))))));
            }
        }
        return Answer.json(200, new JSONObject().put("kind", "youtube#searchListResponse").put("regionCode", "US").put("items", found));
    }

    // ---------------------------------------------------------------- Amazon Product Advertising

    Answer amazon(Map<String, String> q) throws Exception {
        String expected = amazonSignature(q, config.getString("AMAZON_AWS_SECRET_KEY"));
        // Timestamp is not checked here, while the real service refuses a signed request whose
        // Timestamp is too old.
        if (!config.getString("AMAZON_AWS_ACCESS_KEY_ID").equals(q.get("AWSAccessKeyId")) || !expected.equals(q.get("Signature"))) {
            return new Answer(403, "text/xml", "<?xml version=\"1.0\"?><ItemSearchErrorResponse><Error><Code>SignatureDoesNotMatch</Code>"
                    + "<Message>The request signature we calculated does not match the signature you provided.</Message></Error></ItemSearchErrorResponse>");
        }
        JSONArray products = data.getJSONArray("amazon");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><ItemSearchResponse><Items><Request><IsValid>True</IsValid></Request>");
        // All matching products come in one answer, while the real ItemSearch gives ten items a
        // page, with ItemPage choosing the page.
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (sharedWords(product.getString("title"), q.getOrDefault("Keywords", "")) < 2) {
                continue;
            }
            xml.append("<Item><ASIN>").append(product.getString("asin")).append("</ASIN><DetailPageURL>https://www.amazon.com/dp/")
                    .append(product.getString("asin")).append("?tag=").append(q.get("AssociateTag"))
                    .append("</DetailPageURL><ItemAttributes><Title>").append(product.getString("title")).append("</Title>")
                    .append(amazonPrice("ListPrice", product.getInt("list"))).append("</ItemAttributes>");
            JSONObject offers = product.optJSONObject("offers");
            if (offers != null) {
                xml.append("<OfferSummary>");
                for (Iterator<String> kinds = offers.keys(); kinds.hasNext(); ) {
                    String kind = kinds.next();
                    xml.append(amazonPrice(kind, offers.getInt(kind)));
                }
                xml.append("</OfferSummary>");
            }
            xml.append("</Item>");
        }
        return new Answer(200, "text/xml", xml.append("</Items></ItemSearchResponse>").toString());
    }

    static String amazonPrice(String element, int cents) {
        return "<" + element + "><Amount>" + cents + "</Amount><CurrencyCode>USD</CurrencyCode><FormattedPrice>$"
                + String.format(Locale.US, "%.2f", cents / 100.0) + "</FormattedPrice></" + element + ">";
    }

    /**
     * Signature version 2 over the request's own parameters, Signature itself left out.
     */
    static String amazonSignature(Map<String, String> q, String secret) throws Exception {
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(q).entrySet()) {
            if (!entry.getKey().equals("Signature")) {
                canonical.append(canonical.length() > 0 ? "&" : "").append(rfc3986(entry.getKey())).append('=').append(rfc3986(entry.getValue()));
            }
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal(("GET\nwebservices.amazon.com\n/onca/xml\n" + canonical).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest);
    }

    static String rfc3986(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    // ---------------------------------------------------------------- shared

    JSONObject item(String id) throws JSONException {
        for (JSONObject item : items) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The site whose field key holds value, or null.
     */
    JSONObject site(String key, String value) throws JSONException {
        JSONArray sites = data.getJSONArray("sites");
        for (int i = 0; i < sites.length(); i++) {
            if (sites.getJSONObject(i).getString(key).equals(value)) {
                return sites.getJSONObject(i);
            }
        }
        return null;
    }

    String currency(String globalId) throws JSONException {
        JSONObject site = site("global_site_id", globalId);
        return site == null ? "USD" : site.getString("currency");
    }

    JSONObject price(JSONObject item, String currencyKey, String valueKey) throws JSONException {
        return new JSONObject().put(currencyKey, currency(item.getString("site"))).put(valueKey, money(item.getDouble("price")));
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String image(String name) {
        return "https://shop-api.example/img/" + name + ".png";
    }

    static String conditionName(String id) {
        switch (id) {
            case "1000": return "New";
            case "2000": return "Manufacturer refurbished";
            case "2500": return "Seller refurbished";
            default: return "Used";
        }
    }

    static JSONArray one(String value) {
        return new JSONArray().put(value);
    }

    static boolean containsAllWords(String title, String keywords) {
        String lower = title.toLowerCase(Locale.US);
        for (String word : keywords.toLowerCase(Locale.US).trim().split("\\s+")) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * How many words of two or more letters the two texts share, ignoring case.
     */
    static int sharedWords(String a, String b) {
        List<String> words = new ArrayList<>();
        for (String word : b.toLowerCase(Locale.US).split("\\s+")) {
            if (word.length() > 1) {
                words.add(word);
            }
        }
        int shared = 0;
        for (String word : a.toLowerCase(Locale.US).split("\\s+")) {
            if (words.remove(word)) {
                shared++;
            }
        }
        return shared;
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }
}
