/*
 * Shows the records that have no title yet and whose file still exists, and hides the one the user
 * taps. onCreate fills records from RecordStore once, and showRecords copies each record's file
 * name into the adapter in the same order, so a tapped row's position indexes records directly.
 * hide renames the file, saves the new title and file name to RecordStore, posts a
 * RecordAddedEvent, then drops the record and redraws the list.
 */
package app.screen;

import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.records.RecordStore;
import events.RecordAddedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the downloaded files that are not in the private vault; a tapped one is moved in: its file loses its
 * extension (so galleries skip it) and the record keeps the extension as its title until it is moved out.
 */
public class RecordListActivity extends AppCompatActivity {
    private final ArrayList<Record> records = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityRecordList);
        Toolbar toolbar = findViewById(ViewIds.recordListToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(ResourceIds.vaultAddTitle);
        emptyView = findViewById(ViewIds.recordListEmpty);
        ListView listView = findViewById(ViewIds.recordListView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // The click position is used as an index into records, which holds only because
        // showRecords adds one row per record in list order.
        listView.setOnItemClickListener((parent, view, position, id) -> hide(records.get(position)));
        for (Record record : RecordStore.getInstance().getRecords(this)) {
            // An empty title marks a record that is not yet hidden, since hide stores the
            // extension there; records whose file is gone are left out.
            if (TextUtils.isEmpty(record.getTitle()) && record.resolveFile(this).exists()) {
                records.add(record);
            }
        }
        showRecords();
    }

    private void showRecords() {
        adapter.clear();
        for (Record record : records) {
            adapter.add(record.getFileName());
        }
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void hide(Record record) {
        String name = record.getFileName();
        // Example: "clip.mp4" gives dot 4, the new name "clip" and the title ".mp4"; "clip" (no
        // dot) or ".nomedia" (dot at 0) give dot <= 0 and are refused.
        int dot = name.lastIndexOf('.');
        File file = record.resolveFile(this);
        File hidden = new File(file.getParentFile(), dot > 0 ? name.substring(0, dot) : name);
        // Refuses without changing anything when there is no extension, when a file with the new
        // name already exists, or when the rename fails; the record is only changed once the file
        // has moved.
        if (dot <= 0 || hidden.exists() || !file.renameTo(hidden)) {
            Toast.makeText(this, ResourceIds.vaultAddFailed, Toast.LENGTH_SHORT).show();
            return;
        }
        record.setTitle(name.substring(dot));
        record.setFileName(hidden.getName());
        // The store is written before the event is posted and before the record leaves this list.
        RecordStore.getInstance().updateRecordDetails(this, record);
        EventBus.getDefault().post(new RecordAddedEvent(record));
        records.remove(record);
        showRecords();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
