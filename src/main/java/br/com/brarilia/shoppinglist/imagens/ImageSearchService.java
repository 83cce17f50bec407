package br.com.brarilia.shoppinglist.imagens;

import imagedb.SearchResultItem;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.sync.BaseWebService;

/**
 * Internet image search, a plain GET (no credentials, the system's trust) answered in the Custom
 * Search form {"items":[{title, link, displayLink, image:{contextLink, thumbnailLink}}]}. The
 * address comes from the system property "shoppinglist.imagesearch.url" and defaults to a
 * placeholder address.
 */
public class ImageSearchService extends BaseWebService {

    public static final String SEARCH_URL_PROPERTY = "shoppinglist.imagesearch.url";
    public static final String DEFAULT_SEARCH_URL = "https://api.example/customsearch/v1";

    public ImageSearchService(Context context) {
        super(context);
        setRemote(false);
    }

    /**
     * The results in the order received; none when the call or its reply fails.
     */
    public List<SearchResultItem> search(String query) {
        List<SearchResultItem> results = new ArrayList<>();
        try {
            if (sendRequest(System.getProperty(SEARCH_URL_PROPERTY, DEFAULT_SEARCH_URL),
                    "?searchType=image&q=" + URLEncoder.encode(query, "UTF-8")) == HttpURLConnection.HTTP_OK) {
                JSONArray items = new JSONObject(getResponse().toString()).optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    JSONObject image = item.getJSONObject("image");
                    SearchResultItem result = new SearchResultItem();
                    result.setTitle(item.optString("title"));
                    result.setImageLink(item.optString("link"));
                    result.setDisplayLink(item.optString("displayLink"));
                    result.setThumbnailLink(image.optString("thumbnailLink"));
                    result.setContextLink(image.optString("contextLink"));
                    results.add(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
}
