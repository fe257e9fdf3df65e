/*
 * Parses an HTML page with jsoup and turns the data attributes of the first element of one class
 * into download tasks. resolveValue from SourceParser supplies a title and a cover. A non-empty
 * title replaces the topic that was passed in. One data attribute gives a duration in seconds, and
 * another holds a JSON object that maps resolution labels to URLs. Each non-empty URL becomes one
 * VideoInfo through DownloadUtils.buildHttpTask, and any failure is printed, logged through
 * ErrorLogger, and ends the parse with whatever list was built so far.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;

import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import app.settings.DownloadUtils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

// 对html进行解析，从页面元素的属性中获取媒体列表
public class MapVideoParser extends SourceParser {

    //从页面元素的属性中提取 mediaList
    public  ArrayList<VideoInfo> parseMediaMap(Context context, String topic, String channel, String sourceCode){
        ArrayList<VideoInfo> mediaList = new ArrayList<>();
        try {
                org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(sourceCode);

                String tmpTopic = resolveValue(context, doc, CipherStrings.decrypt("", ""));
                if (!TextUtils.isEmpty(tmpTopic)) {
                    topic = tmpTopic;
                }
                String tmpCover = resolveValue(context, doc, CipherStrings.decrypt("", ""));

                // If no element has this class, elements.get(0) below throws and the outer catch
                // returns an empty list.
                AbstractList elements = doc.getElementsByClass(CipherStrings.decrypt("", ""));

                // vTime stays 0 when the attribute is absent or is not an integer; otherwise
                // seconds become milliseconds, e.g. "95" gives 95000.
                int vTime = 0;
                // 取第一个元素的属性表
                Map<String, String> srcMap = ((org.jsoup.nodes.Element) elements.get(0)).dataset();
                if(srcMap.containsKey(CipherStrings.decrypt("", ""))){
                    try {
                        vTime = Integer.parseInt(srcMap.get(CipherStrings.decrypt("", ""))) * 1000;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(srcMap.containsKey(CipherStrings.decrypt("", ""))){
                    String jsonInfo = srcMap.get(CipherStrings.decrypt("", ""));
                    JSONObject jSource = new JSONObject(jsonInfo);
                    // Keys come in JSONObject iteration order, and VideoInfo.parseResolution turns
                    // each label into the quality passed to buildHttpTask; empty keys or empty
                    // URLs are skipped.
                    Iterator<String> itor =  jSource.keys();
                    while(itor.hasNext()){
                        String tmpKey = itor.next();
                        if(!TextUtils.isEmpty(tmpKey)){
                            int tmpTime =  VideoInfo.parseResolution(tmpKey);
                            String mURL = jSource.optString(tmpKey);
                            if(!TextUtils.isEmpty(mURL)){
                                VideoInfo tmpVideoInfo = DownloadUtils.buildHttpTask(mURL, channel, topic, tmpTime, vTime, tmpCover);
                                mediaList.add(tmpVideoInfo);
                            }
                        }
                    }
                }
        } catch(Exception e){
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        }
        return mediaList;
    }
}
