package app.screen;

import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import app.adflow.BackCallback;
import app.downloads.list.PasscodeFragment;
import app.downloads.list.VideoListFragment;
import app.util2.AppConfig;

/**
 * The private vault's screen: it hosts the passcode, account and file-list fragments of app.downloads.list, one at a
 * time, and starts on the passcode check (on the list when
 * no passcode is set yet: its unlock button sets one up). The app's subclass gives the actions.
 */
public abstract class FragmentHostActivity extends BaseDialogActivity {

    public abstract String getScreenTitle();

    public abstract String getSubtitle();

    public abstract Class<?> getItemClass();

    public abstract void openEditor(String name, String path);

    public abstract void bindRecords(Record record, List<Record> records);

    public abstract void search(String query);

    public abstract void refresh();

    public abstract void reload();

    public abstract void registerBackCallback(BackCallback callback);

    public abstract void attachContainer(ViewGroup container);

    public abstract void onRecordSelected(Record record);

    public abstract boolean allowsSwipeBack();

    public abstract void removeRecord(Record record);

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(android.R.id.content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void showMessage(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            boolean hasPasscode = !TextUtils.isEmpty(AppConfig.getInstance(this).getSignature());
            replaceFragment(getSupportFragmentManager(), hasPasscode ? PasscodeFragment.newInstance(0) : VideoListFragment.newInstance(0), false);
        }
    }
}
