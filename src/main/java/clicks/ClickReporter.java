package clicks;

import android.content.Context;

import report.ReportClient;

/** Reports a click on the splash's open ad to the app's report endpoint. */
public class ClickReporter {

    public void report(Context context) {
        ReportClient.report("open_ad_click");
    }
}
