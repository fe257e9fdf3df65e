/*
 * Lets the user browse folders under external storage and choose one as the download folder.
 * currentPath holds the folder on screen. openFolder is the one place that refills both the
 * folder-name list and the breadcrumb segments. Both lists belong to their adapters, so they are
 * cleared and refilled in place rather than replaced. Tapping a folder appends its name, tapping a
 * breadcrumb rebuilds a path from the leading segments, and the up button or back key climb
 * through navigateUp. Confirm saves currentPath only if it exists and is writable, but returns
 * RESULT_OK in every case.
 */
package videoplayer.videodownloader.downloader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import adapters.FolderAdapter;
import adapters.PathAdapter;
import errors.ErrorReporter;
import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import startup.StartupHook;
import app.download.support.StoragePaths;
import tracking.ScreenTracker;
import app.util2.EventReporter;
import util.FolderSettings;
import util.MessageUtils;

import androidx.core.app.i_2;

public class ChooseFolderActivity extends i_2 implements View.OnClickListener {
    /**
     * Absolute path of the folder being shown; every navigation step rewrites it before calling
     * openFolder.
     */
    private String currentPath;

    /**
     * Filled in initViews only when the storage state check passes. openFolder strips it from the
     * path to build breadcrumbs and puts it back when a breadcrumb is tapped.
     */
    private String storageRoot = "";

    private ListView folderListView;

    private FolderAdapter folderAdapter;

    private TextView confirmView;

    private RecyclerView pathRecyclerView;

    private PathAdapter pathAdapter;

    /**
     * The same list object backs FolderAdapter, so it must be changed in place and then followed
     * by notifyDataSetChanged.
     */
    private ArrayList<String> folders = new ArrayList<>();

    /**
     * Backs PathAdapter in the same way; it holds one entry per path segment after storageRoot has
     * been stripped.
     */
    private ArrayList<String> pathSegments = new ArrayList<>();

    // Returns true when the current folder is already the top-level one; otherwise moves one level up.
    private boolean navigateUp() {
        // Counts the entries of the root's parent whose lowercase path contains the marker. With
        // more than one match the top is that parent folder; otherwise the top is the storage root
        // itself.
        int num = 0;
        try {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String firstDirPath;
            // Takes the text from the first separator up to the last one, so "/storage/emulated/0"
            // gives "/storage/emulated".
            firstDirPath = rootPath.substring(rootPath.indexOf(File.separator),
                    rootPath.lastIndexOf(File.separator));
            try {
                File file = new File(firstDirPath);
                if (file.exists() && file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        for (File dir : listFiles) {
                            String dirPath = dir.getAbsolutePath();
                            if (dirPath != null) {
                                if (dirPath.toLowerCase().contains(CipherStrings.decrypt("", ""))) {
                                    num++;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().report(this, e);
            }
            if (num > 1) {
                if (currentPath.equals(firstDirPath)) {
                    return true;
                }
            } else if (currentPath.equals(rootPath)) {
                return true;
            }
            // Not at the top, so the screen moves one level up and returns false, which keeps the
            // back key from closing the activity.
            currentPath = getParentPath(currentPath);
            openFolder(currentPath, false);
            return false;
        } catch (Exception e) {
            // Any exception in the climb either shows the storage message or falls back to showing
            // storageRoot, depending on the storage state.
            if (!Environment.getExternalStorageState().equals(CipherStrings.decrypt("", ""))) {
                MessageUtils.showMessage(this, ResourceIds.storage_unavailable);
            } else {
                openFolder(storageRoot, false);
            }
            ErrorReporter.getInstance().report(ChooseFolderActivity.this, e);
        }
        return false;
    }

    /**
     * Returns bare folder names, not full paths. The list is empty when storage is unavailable,
     * when the path is not a directory, or when listFiles returns null.
     */
    private ArrayList<String> listFolders(String filePath) {
        String dirPath;
        ArrayList<String> folders = new ArrayList<>();
        if (!Environment.getExternalStorageState().equals(CipherStrings.decrypt("", ""))) {
            MessageUtils.showMessage(this, ResourceIds.storage_unavailable);
            return folders;
        }
        String rootPath;
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        final String firstDirPath = rootPath.substring(rootPath.indexOf(File.separator),
                rootPath.lastIndexOf(File.separator));
        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        dirPath = getFolderName(f.getAbsolutePath());
                        if (dirPath != null) {
                            // Inside the root's parent folder only names containing the marker are
                            // listed; at every other level all subfolders are listed.
                            if (filePath.equals(firstDirPath)) {
                                if (dirPath.toLowerCase().contains(CipherStrings.decrypt("", ""))) {
                                    folders.add(dirPath);
                                }
                            } else {
                                folders.add(dirPath);
                            }

                        }
                    }
                }

            }
        }
        return folders;
    }

    private String getFolderName(String dirPath) {
        String path;
        // When the separator is absent, lastIndexOf gives -1 and adding 1 makes 0, so the whole
        // string is returned.
        int lastIndex = dirPath.lastIndexOf(CipherStrings.decrypt("", "")) + 1;
        try {
            path = dirPath.substring(lastIndex);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(ChooseFolderActivity.this, e);
            path = null;
        }
        return path;
    }

    private String getParentPath(String filePath) {
        String path;
        // When the separator is at index 0, as in "/storage", a fixed value is returned. When it
        // is absent, substring(0, -1) throws, and the catch reports the error and returns null.
        int lastIndex = filePath.lastIndexOf(CipherStrings.decrypt("", ""));
        try {
            if (lastIndex == 0) {
                path = CipherStrings.decrypt("", "");
            } else {
                path = filePath.substring(0, lastIndex);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(ChooseFolderActivity.this, e);
            path = null;
        }
        return path;
    }

    private void openFolder(String filePath, boolean b) {
        // b is true for breadcrumb paths, which were built without storageRoot, so their leading
        // marker is swapped back for it. replaceFirst treats its first argument as a regular
        // expression.
        if (b) {
            currentPath = filePath.replaceFirst(CipherStrings.decrypt("", ""), storageRoot);
        } else {
            currentPath = filePath;
        }
        folders.clear();
        folders.addAll(listFolders(currentPath));
        folderAdapter.notifyDataSetChanged();
        String[] values = currentPath.replace(storageRoot, CipherStrings.decrypt("", "")).split(CipherStrings.decrypt("", ""));
        pathSegments.clear();
        Collections.addAll(pathSegments, values);
        pathAdapter.notifyDataSetChanged();
        // split always returns at least one element, so the index is never negative; the scroll
        // keeps the deepest segment in view.
        pathRecyclerView.scrollToPosition(pathSegments.size() - 1);
    }

    public void initViews() {
        pathRecyclerView = findViewById(ViewIds.path_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pathRecyclerView.setLayoutManager(linearLayoutManager);
        pathAdapter = new PathAdapter(this, pathSegments);
        pathRecyclerView.setAdapter(pathAdapter);
        folderListView = findViewById(ViewIds.folder_list);
        folderAdapter = new FolderAdapter(this, folders);
        folderListView.setAdapter(folderAdapter);
        findViewById(ViewIds.folder_up).setOnClickListener(this);
        findViewById(ViewIds.folder_cancel).setOnClickListener(this);
        confirmView = findViewById(ViewIds.folder_confirm);
        confirmView.setOnClickListener(this);
        if (Environment.getExternalStorageState().equals(CipherStrings.decrypt("", ""))) {
            storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // Starts from the saved download folder. When that folder equals the second storage path
        // that StoragePaths returns, the screen opens storageRoot instead.
        currentPath = FolderSettings.getInstance(this).getDownloadFolder();
        ArrayList<String> list = StoragePaths.getStoragePaths(this);
        if (list.size() > 1) {
            if (currentPath.equals(list.get(1))) {
                currentPath = storageRoot;
            }
        }
        if (!Environment.getExternalStorageState().equals(CipherStrings.decrypt("", ""))) {
            MessageUtils.showMessage(this, ResourceIds.storage_unavailable);
        } else {
            if (currentPath.equals("")) {
                // An empty saved folder falls back to a path under the app cache directory.
                currentPath = getCacheDir().getAbsolutePath() + CipherStrings.decrypt("", "");
                if (currentPath == null || currentPath.equals("")) {
                    openFolder(storageRoot, false);
                } else {
                    openFolder(currentPath, false);
                }
            } else {
                openFolder(currentPath, false);
            }
        }
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // When currentPath equals this fixed value, the name is appended directly;
                // otherwise a separator goes between them.
                if (currentPath.equals(CipherStrings.decrypt("", ""))) {
                    currentPath = currentPath + (String) folders.get(position);
                } else {
                    currentPath = currentPath + CipherStrings.decrypt("", "") + (String) folders.get(position);
                }
                openFolder(currentPath, false);
            }
        });

        pathAdapter.setOnPathClickListener(new PathAdapter.OnPathClickListener() {
            @Override
            public void onPathClick(int position) {
                // Joins segments 0 through position with a separator between them and skips
                // indexes past the list. For segments [a, b, c] and position 1 the result is "a",
                // separator, "b". An empty result is ignored.
                StringBuilder stringBuilder = new StringBuilder();
                int i = 0;
                while (i <= position) {
                    if (i < pathSegments.size()) {
                        String str = pathSegments.get(i);
                        stringBuilder.append(str);
                    }
                    if (i < position) {
                        stringBuilder.append(CipherStrings.decrypt("", ""));
                    }
                    i++;
                }
                if (TextUtils.isEmpty(stringBuilder.toString())) {
                    return;
                }
                openFolder(stringBuilder.toString(), true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.folder_up) {
            EventReporter.reportEvent(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            navigateUp();
        } else if (v.getId() == ViewIds.folder_cancel) {
            EventReporter.reportEvent(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            finish();
        } else if (v.getId() == ViewIds.folder_confirm) {
            EventReporter.reportEvent(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            File file = new File(currentPath);
            // An unwritable or missing folder is not saved, yet the caller still gets RESULT_OK
            // with an empty intent.
            if (file.exists() && file.canWrite()) {
                FolderSettings.getInstance(this).setDownloadFolder(currentPath);
                FolderSettings.getInstance(this).save(this);
            }
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartupHook.apply(this);
        ScreenTracker.apply(this);
        setContentView(LayoutIds.activity_choose_folder);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key is always consumed. The activity closes only when navigateUp reports that
        // the top has been reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (navigateUp()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button goes to onBackPressed and does not call navigateUp directly.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
