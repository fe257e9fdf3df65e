/*
 * Follows links in an HTML page until it reaches a page that the parent JsonSearchSource can
 * parse. search picks a source title, stores the referer in fields, and then acts on the first
 * element of a decrypted tag whose decrypted attribute either starts with a decrypted prefix or
 * matches the regex from AppConfig.getApiKey. A prefixed link goes to fetchFromIndex, which loads
 * that page and passes every available anchor to fetchRedirected. fetchRedirected hands the
 * fetched body to the parent's search. A regex match goes to the inherited fetchPageItems. The
 * helpers read sourceTitle and referer2, so they depend on search having set them first.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.dom.HtmlDocument;
import app.dom.HtmlElement;
import app.download.VideoInfo;
import app.html.HtmlParser;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import app.settings.AppConfig;
import app.settings.UserAgentConfig;
import net.garrobex.ClientFactory;
import net.http.HttpRequest;
import net.http.HttpResponse;
import app.network.NetworkUtils;

import java.util.ArrayList;

public class IndirectParser extends JsonSearchSource {
    /**
     * Set on every search call to the resolved name, or to the caller's title when none resolves,
     * and read by fetchRedirected.
     */
    private String sourceTitle;
    /**
     * Holds the referer from the latest search call, for use by fetchRedirected.
     */
    private String referer2;

    /**
     * Sends one header, whose name comes from AppConfig.getFeatureFlags and whose value is the
     * stored preference. Every task found gets this url as its display title.
     */
    private ArrayList<VideoInfo> fetchRedirected(Context context,String url){
        ArrayList<VideoInfo> descriptors = new ArrayList<>();
        try {
            String pref = UserAgentConfig.getStoredPreference(context);
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .addHeader(AppConfig.getFeatureFlags(context), pref).build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if(response.isSuccessful()){
                String content = response.body().string();
                // Calling super.search skips this class's override, so the redirected page is
                // parsed by the parent logic instead of being followed again.
                descriptors.addAll(super.search(context,sourceTitle,referer2,content));
            }
            response.close();
            // Also runs after an unsuccessful response, when the list is simply empty.
            for(int i=0;i<descriptors.size();i++){
                VideoInfo task = descriptors.get(i);
                task.setDisplayTitle(url);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return descriptors;
    }
    /**
     * Sends the request without extra headers. Unlike search, it follows every matching anchor and
     * not just the first, and merges all their results.
     */
    private ArrayList<VideoInfo> fetchFromIndex(Context context,String url){
        ArrayList<VideoInfo> descriptors = new ArrayList<>();
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(url).build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if(response.isSuccessful()){
                String content = response.body().string();
                HtmlDocument document = HtmlParser.parse(content);
                Iterable<HtmlElement> anchors = document.getElementsByAttributeValue(CipherStrings.decrypt("",""),CipherStrings.decrypt("",""));
                for(HtmlElement element : anchors){
                    if(element != null && element.hasAttr(CipherStrings.decrypt("",""))){
                        String redirect = element.attr(CipherStrings.decrypt("",""));
                        // Each redirect is followed only when NetworkUtils reports it available
                        // for that link.
                        if (!TextUtils.isEmpty(redirect) && NetworkUtils.isAvailable(context,redirect)) {
                            descriptors.addAll(fetchRedirected(context,redirect));
                        }
                    }
                }
            }
            response.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return descriptors;
    }
    /**
     * Stores the referer before parsing. The first qualifying element decides the result, and
     * later elements are ignored once a branch runs.
     */
    @Override
    public ArrayList<VideoInfo> search(Context context,String title, String referer, String content) {
        ArrayList<VideoInfo> tasks = new ArrayList<>();
        referer2 = referer;
        try{
            HtmlDocument document = HtmlParser.parse(content);
            String sourceName = resolveValue(context,document,CipherStrings.decrypt("",""));
            if(!TextUtils.isEmpty(sourceName)){
                sourceTitle = sourceName;
            }else{
                sourceTitle = title;
            }
            // Elements whose attribute is empty, or fits neither branch, are skipped and the scan
            // continues.
            Iterable<HtmlElement> targets = document.getElementsByTag(CipherStrings.decrypt("",""));
            for(HtmlElement element : targets){
                if(element != null && element.hasAttr(CipherStrings.decrypt("",""))){
                    String url = element.attr(CipherStrings.decrypt("",""));
                    if(!TextUtils.isEmpty(url)){
                        if(url.startsWith(CipherStrings.decrypt("",""))){
                            // The helper's list replaces tasks outright.
                            tasks = fetchFromIndex(context,url);
                            break;
                        }else if(!TextUtils.isEmpty(url) && url.matches(AppConfig.getApiKey(context))){
                            tasks = fetchPageItems(context,title,referer,url);
                            break;
                        }
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            // Unlike the helpers, this failure is also sent to ErrorLogger, and whatever tasks was
            // assigned before the throw is returned.
            ErrorLogger.getInstance().logException(context,ex);
        }
        return tasks;
    }
}
