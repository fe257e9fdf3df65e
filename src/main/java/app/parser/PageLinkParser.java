/*
 * Resolves a page to download tasks by following one embedded link. search stores the referer,
 * picks a source title, and acts on the first element of a decrypted tag whose attribute fits one
 * of three ordered tests. The first test routes to fetchAndCollect, which loads that page and
 * hands its first API-regex link to parseDetailPage. The second routes to parseDetailPage with the
 * referer header, and the third routes to it without that header. parseDetailPage pulls a user
 * agent, two direct URLs and a playlist out of the content with regexes. If that finds nothing, it
 * follows anchors through fetchRedirected and, failing that, uses the inherited collectItems.
 * sourceTitle and referer3 are set by search and read by every helper.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.dom.HtmlDocument;
import app.dom.HtmlElement;
import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.html.HtmlParser;
import app.ids.CipherStrings;
import app.settings.AppConfig;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import app.settings.UserAgentConfig;
import net.garrobex.ClientFactory;
import net.http.HttpRequest;
import net.http.HttpResponse;
import app.network.NetworkUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageLinkParser extends JsonSearchSource {

    /**
     * Resolved in search from a decrypted value, falling back to the caller's title, and used as a
     * task argument by parseDetailPage.
     */
    private String sourceTitle;
    /**
     * The referer from the latest search call. It is sent as a header when refererOnly is true and
     * passed to every task built here.
     */
    private String referer3;

    /**
     * Sends one header, named by AppConfig.getFeatureFlags with the stored preference as its
     * value. The body is parsed by the parent's search rather than this override, and each
     * result's display title becomes url.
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
                descriptors.addAll(super.search(context,sourceTitle,referer3,content));
            }
            response.close();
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
     * Adds to the caller's list instead of returning a new one. The request carries a decrypted
     * header set to AppConfig.getCallbackUrl, and only the first element matching the API regex is
     * parsed, with refererOnly false.
     */
    private void fetchAndCollect(Context context,String url,ArrayList<VideoInfo> result){
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .addHeader(CipherStrings.decrypt("",""), AppConfig.getCallbackUrl(context)).build();
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if(response.isSuccessful()) {
                String content = response.body().string();
                HtmlDocument document = HtmlParser.parse(content);
                Iterable<HtmlElement> elements = document.getElementsByTag(CipherStrings.decrypt("",""));
                for(HtmlElement element : elements){
                    if(element != null && element.hasAttr(CipherStrings.decrypt("",""))){
                        String u = element.attr(CipherStrings.decrypt("",""));
                        // String.matches needs the whole attribute to match the configured regex.
                        if(u.matches(AppConfig.getApiKey(context))){
                            ArrayList<VideoInfo> tasks = parseDetailPage(context,u,false);
                            result.addAll(tasks);
                            break;
                        }
                    }
                }
            }
            response.close();
        }catch(Throwable ex){
            ex.printStackTrace();
        }
    }
    /**
     * refererOnly adds the referer3 header. Each regex below is tried once with find, so only its
     * first match in the content counts.
     */
    private ArrayList<VideoInfo> parseDetailPage(Context context,String url,boolean refererOnly){
        ArrayList<VideoInfo> descriptors = new ArrayList<>();
        try {
            HttpRequest request = null;
            if(refererOnly){
                request = new HttpRequest.HttpRequestBuilder().url(url).addHeader(CipherStrings.decrypt("",""), referer3).build();
            }else{
                request = new HttpRequest.HttpRequestBuilder().url(url).build();
            }
            HttpResponse response = ClientFactory.defaultClient().newCall(request).execute();
            if(response.isSuccessful()){
                String content = response.body().string();
                String userAgent = "";
                Pattern pat = Pattern.compile(CipherStrings.decrypt("",""));
                Matcher mt = pat.matcher(content);
                if(mt.find()) {
                    userAgent = mt.group(1);
                    if(!TextUtils.isEmpty(userAgent)){
                        // Group 1 loses two characters at each end, so "XXabcYY" becomes "abc". A
                        // group shorter than four characters makes substring throw, which ends
                        // parsing through the Throwable catch.
                        userAgent = userAgent.substring(2,userAgent.length() - 2);
                    }
                }
                pat = Pattern.compile(CipherStrings.decrypt("",""));
                mt = pat.matcher(content);
                if(mt.find()) {
                    String uVal = mt.group(1);
                    if(!TextUtils.isEmpty(uVal)){

                        uVal = uVal.substring(2,uVal.length() - 2);
                        // The fixed value 360 is passed here, and 250 below, whatever the content
                        // says.
                        VideoInfo task = DownloadUtils.buildHttpTask(uVal,referer3,sourceTitle,360,0,userAgent);
                        descriptors.add(task);
                    }
                }
                pat = Pattern.compile(CipherStrings.decrypt("",""));
                mt = pat.matcher(content);
                if(mt.find()) {
                    String uVal = mt.group(1);
                    if(!TextUtils.isEmpty(uVal)){

                        uVal = uVal.substring(2,uVal.length() - 2);
                        VideoInfo task = DownloadUtils.buildHttpTask(uVal,referer3,sourceTitle,250,0,userAgent);
                        descriptors.add(task);
                    }
                }
                pat = Pattern.compile(CipherStrings.decrypt("",""));
                mt = pat.matcher(content);
                if(mt.find()) {
                    String uVal = mt.group(1);
                    if(!TextUtils.isEmpty(uVal)){
                        // The stripped group is handed to PlaylistParser with 720 and the current
                        // list. A null result adds nothing.
                        ArrayList<DownloadRequest> requests = PlaylistParser.parsePlaylist(context,720,uVal.substring(2,uVal.length() - 2), descriptors);
                        if(requests != null){
                            for(DownloadRequest request1 : requests){
                                if(request1.getItemCount() > 0){
                                    VideoInfo task = DownloadUtils.buildHttpTask(request1.toJsonString(),referer3,sourceTitle,request1.getMaxSize(),0,userAgent);
                                    // getRatio is narrowed to int by the cast before being stored
                                    // as the file size.
                                    task.setFileSize((int)request1.getRatio());
                                    task.setQuality(request1.getSource());
                                    descriptors.add(task);
                                }
                            }
                        }
                    }
                }
                // Only tasks found by the regexes get url as their display title. Tasks from
                // fetchRedirected carry the redirect URL instead, and tasks from collectItems are
                // left unchanged.
                for(int i=0;i<descriptors.size();i++){
                    VideoInfo task = descriptors.get(i);
                    task.setDisplayTitle(url);
                }
                // The first fallback follows every matching anchor that NetworkUtils reports
                // available.
                if(descriptors.isEmpty()){
                    HtmlDocument document = HtmlParser.parse(content);
                    Iterable<HtmlElement> anchors = document.getElementsByAttributeValue(CipherStrings.decrypt("",""),CipherStrings.decrypt("",""));
                    for(HtmlElement element : anchors){
                        if(element != null && element.hasAttr(CipherStrings.decrypt("",""))){
                            String redirect = element.attr(CipherStrings.decrypt("",""));
                            if (!TextUtils.isEmpty(redirect) && NetworkUtils.isAvailable(context,redirect)) {
                                descriptors.addAll(fetchRedirected(context,redirect));
                            }
                        }
                    }
                }
                if(descriptors.isEmpty()) {
                    // The second fallback replaces the list with the inherited collectItems
                    // result, passing 0 and "" as its last two arguments.
                    descriptors = super.collectItems(referer3,content,sourceTitle,0,"");
                }
            }
            response.close();
        }catch(Throwable ex){
            ex.printStackTrace();
        }
        return descriptors;
    }
    /**
     * The three tests run in order for each element, so an attribute passing the first one never
     * reaches the other two. The first element that passes any test ends the scan.
     */
    @Override
    public ArrayList<VideoInfo> search(Context context,String title, String referer, String content) {
        ArrayList<VideoInfo> tasks = new ArrayList<>();
        referer3 = referer;
        try {
            HtmlDocument document = HtmlParser.parse(content);
            String sourceName = resolveValue(context,document,CipherStrings.decrypt("",""));
            if(!TextUtils.isEmpty(sourceName)){
                sourceTitle = sourceName;
            }else{
                sourceTitle = title;
            }
            Iterable<HtmlElement> elements = document.getElementsByTag(CipherStrings.decrypt("",""));
            for(HtmlElement element : elements){
                if(element != null && element.hasAttr(CipherStrings.decrypt("",""))){
                    String u = element.attr(CipherStrings.decrypt("",""));
                    if(u.contains(CipherStrings.decrypt("","")) && u.contains(CipherStrings.decrypt("",""))){
                        // This branch fills tasks in place, while the other two replace it with
                        // parseDetailPage's list.
                        fetchAndCollect(context,u,tasks);
                        break;
                    }else if(u.startsWith(CipherStrings.decrypt("",""))){
                        // Only this branch sends the stored referer as a header.
                        tasks = parseDetailPage(context,u,true);
                        break;
                    }else if(u.matches(AppConfig.getApiKey(context)) || u.startsWith(CipherStrings.decrypt("",""))){
                        tasks = parseDetailPage(context,u,false);
                        break;
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return tasks;
    }
}
