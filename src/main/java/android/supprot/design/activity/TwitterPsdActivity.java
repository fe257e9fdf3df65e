/*
 * Abstract host activity that sets up a toolbar and a single fragment container, chooses the first
 * fragment at creation and routes the back button. onCreate registers the activity with the shared
 * EventDispatcher and onDestroy unregisters it, so the two calls pair across the lifecycle. The
 * starting fragment is HistoryFragment when a boolean intent extra is true, otherwise HomeFragment
 * with argument 0 when saved text exists, or with argument 2 when it does not. Back presses go
 * first to a HistoryFragment in mode 1, then to the exit confirmation. Concrete subclasses supply
 * the many abstract list, record and exit hooks.
 */
package android.supprot.design.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import callbacks.ExitConfirmCallback;
import app.ids.CipherStrings;
import events.EventDispatcher;
import fragments.HistoryFragment;
import fragments.HomeFragment;
import res.Colors;
import app.ids.ViewIds;
import res.Layouts;
import util.UserPrefs;

public abstract class TwitterPsdActivity extends PrivateBaseActivity {

    /**
     * Assigned only when the layout contains a toolbar, so it stays null otherwise.
     */
    private Toolbar toolbar;

    public String getHeaderText() {
        return CipherStrings.decrypt("", "");
    }

    /**
     * Always targets ViewIds.fragmentContainer; the fragment's simple class name is passed to the
     * transaction only when addToBackStack is true.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = fragmentManager.p();
        fragmentTransaction.o(ViewIds.fragmentContainer, fragment);

        if (addToBackStack) {
            fragmentTransaction.g(fragment.getClass().getSimpleName());
        }

        fragmentTransaction.i();
    }

    public boolean shouldSkipExitCheck() {
        return false;
    }

    public abstract void showRecord(Record recordInfo);

    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.i0(ViewIds.fragmentContainer);
        // The history fragment consumes back while it is in mode 1
        if (currentFragment instanceof HistoryFragment) {
            HistoryFragment historyFragment = (HistoryFragment) currentFragment;
            if (historyFragment.mode == 1) {
                historyFragment.handleBack();
                return;
            }
        }

        int backStackCount = fm.p0();

        // With exactly one entry the press is consumed and the subclass's showExitConfirm decides:
        // on confirm the activity finishes whatever the cancel flag is, and onCancel does nothing.
        // Any other count falls through to the default back handling.
        if (backStackCount == 1) {

            showExitConfirm(new ExitConfirmCallback() {
                @Override
                public void onConfirm(boolean cancel) {
                    finish();
                }
                @Override
                public void onCancel() {
                }
            });

            return;

        }
        super.onBackPressed();
    }

    public abstract Class<?> getVideoActivityClass();

    public abstract Class<?> getListActivityClass();

    public abstract boolean isVideoMode();

    public abstract void refreshList();

    public abstract String getDefaultTitle();

    public abstract String getDefaultSubtitle();

    public abstract void updateItem(String key, String c);

    public abstract void onKeywordChanged(String newKeyword);

    public abstract void attachContainer(ViewGroup container);

    public abstract void updateContent();

    public abstract void updateItems(Record reference, List<Record> updatedList);

    public abstract void reloadContent();

    public abstract void clearContent();

    public abstract void showEmptyState();

    public abstract void selectRecord(Record recordInfo);

    public abstract void showExitConfirm(ExitConfirmCallback confirm);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps a second onCreate on the same instance from registering it twice.
        if (!EventDispatcher.getDefault().isRegistered(this)) {
            EventDispatcher.getDefault().register(this);
        }
        // The layout must provide ViewIds.fragmentContainer for replaceFragment; the toolbar id is
        // optional.
        setContentView(Layouts.psdActivity);
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            Drawable drawable = toolbar.getOverflowIcon();
            DrawableCompat.n(drawable, ContextCompat.getColor(this, Colors.iconTint));
            this.toolbar = toolbar;
        }
        // The extra is read only when it is present, so a missing extra and a false extra both
        // fall through to the saved-text check. None of the three starting fragments is added to
        // the back stack.
        if (getIntent() != null && getIntent().hasExtra(CipherStrings.decrypt("", "")) ?
                getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false) : false
        ) {
            replaceFragment(getSupportFragmentManager(), HistoryFragment.newInstance(0), false);

        } else if (!TextUtils.isEmpty(UserPrefs.getInstance(this).getSavedText())) {
            replaceFragment(getSupportFragmentManager(), HomeFragment.newInstance(0), false);
        } else {
            replaceFragment(getSupportFragmentManager(), HomeFragment.newInstance(2), false);
        }
        getWindow().setStatusBarColor(getResources().getColor(Colors.statusBar));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getDefault().unregister(this);
    }

}
