package app.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import mb.a_2;
import pb.g_2;
import pb.i_2;

public class HtmlSearchSource extends SourceParser {

    @Override
    public ArrayList<VideoInfo> search(Context context, String sourceType, String url, String markdown) {

        ArrayList<VideoInfo> result = new ArrayList<VideoInfo>();

        try {
            g_2 root = a_2.a(markdown);
            String mediaLabel = resolveValue(context, root, CipherStrings.decrypt("",""));
            if (!TextUtils.isEmpty(mediaLabel)) {
                sourceType = mediaLabel;
            }
            String referer = resolveValue(context, root, CipherStrings.decrypt("",""));
            int quality;
            try {
                quality = Integer.parseInt(resolveValue(context, root, CipherStrings.decrypt("","")));
                quality *= 1000;
            } catch (Exception e) {
                e.printStackTrace();
                quality = 0;
            }

            for (Iterator<i_2> it = root.l0(CipherStrings.decrypt("","")).iterator(); it.hasNext(); ) {
                i_2 line = it.next();
                String value = line.c(CipherStrings.decrypt("",""));
                if (!TextUtils.isEmpty(value)) {
                    if (value.contains(CipherStrings.decrypt("",""))) {
                        ArrayList<DownloadRequest> requests = PlaylistParser.parsePlaylist(context, 720, value.replace(CipherStrings.decrypt("",""), ""), result);
                        if (requests != null) {
                            for (DownloadRequest req : requests) {
                                if (req.getItemCount() > 0) {
                                    VideoInfo entry = DownloadUtils.buildHttpTask(req.toJsonString(),
                                            url,
                                            sourceType,
                                            req.getMaxSize(), quality, referer);
                                    entry.setQuality(req.getSource());
                                    result.add(entry);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
