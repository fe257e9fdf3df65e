/*
 * Lists the plain files of one download folder and opens a tapped file through MediaRecordHelper.
 * The intent's string extra is used both as the screen title and to choose the folder. The folder
 * is read once in onCreate. The files field and the adapter's name list are filled in the same
 * order, so a list position points to the right File.
 */
package videoplayer.videodownloader.downloader.twelve.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import app.ids.CipherStrings;
import app.ids.ResourceIds;
import app.download.support.MediaRecordHelper;
import app.download.util.StorageDirs;

/** One of the home tab's download folders (FolderListAdapter): the files in it; a tap opens one in an app for its type. */
public class PlayerFolderActivity extends AppCompatActivity {
    /**
     * Holds the same order as the shown names, so position n in the ListView is files.get(n).
     */
    private final ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(CipherStrings.decrypt("", ""));
        setTitle(name);
        // The extra is compared with the first and second folder names. Anything else, a null
        // extra included, falls through to the third subfolder.
        String dir = getString(ResourceIds.firstFolderName).equals(name) ? StorageDirs.getFirstSubDir(this)
                : getString(ResourceIds.secondFolderName).equals(name) ? StorageDirs.getSecondSubDir(this) : StorageDirs.getThirdSubDir(this);
        ArrayList<String> names = new ArrayList<>();
        // listFiles returns null when the directory does not exist or cannot be read. The screen
        // then shows an empty list.
        File[] list = new File(dir).listFiles();
        if (list != null) {
            for (File file : list) {
                // Subdirectories are skipped, so only files that can be opened are listed.
                if (file.isFile()) {
                    files.add(file);
                    names.add(file.getName());
                }
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> MediaRecordHelper.openFile(this, files.get(position)));
        setContentView(listView);
    }
}
