/*
 * Reads a video's duration off the main thread, stores it in the record and shows it in a
 * TextView. The view's tag must hold the record's file path. If the view has been given another
 * item in the meantime, its tag no longer matches and its text is left alone.
 */
package app.util2;

import android.content.Context;
import android.os.AsyncTask;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.ids.CipherStrings;
import app.records.RecordStore;

public class DurationLoadTask extends AsyncTask<String, Void, Long> {
	private Context context;
	private TextView textView;
	private Record record;

	public DurationLoadTask(Context context, TextView textView, Record record) {
		this.context = context;
		this.textView = textView;
		this.record = record;
	}

	@Override
	protected Long doInBackground(String... urls) {
		// A non-positive duration means no usable value was read, so the record and the store stay
		// untouched and onPostExecute shows nothing.
		long duration = GeneralUtils.getVideoDuration(record.getFilePath(context));
		if(duration > 0){
			record.setTimestamp(duration);
			RecordStore.getInstance().updateRecordValue(context, record);
		}
		return duration;
	}

	@Override
	protected void onPostExecute(Long duration) {
		if(duration > 0){
			if(record != null) {
				if ((textView.getTag() != null && textView.getTag().equals(record.getFilePath(context)))) {
					String durationText = GeneralUtils.formatDuration(duration);
					// An empty formatted text, or one equal to a fixed CipherStrings value, leaves
					// the view's visibility and text as they were.
					if (!TextUtils.isEmpty(durationText) && !durationText.equals(CipherStrings.decrypt("", ""))) {
						textView.setVisibility(View.VISIBLE);
						textView.setText(durationText);
					}
				}
			}
		}
	}
}
