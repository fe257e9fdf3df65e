/*
 * Shows a feedback screen tied to a screenshot of a page. onCreate applies the saved locale and a
 * dark or light theme, reads the launch extras and closes at once if the screenshot path or page
 * name is missing. Otherwise it passes the extras to FeedbackViewModel, which holds the typed text
 * and decides when submitting is allowed. Each text change is forwarded to the view model, and its
 * submit-enabled LiveData shows or hides the submit button, which calls submit when clicked. The
 * locale is applied again when the orientation changes.
 */
package android.supprot.design.widgit.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ScreenshotAdapter;

import app.ids.CipherStrings;
import crash.CrashReporter;

import videoplayer.videodownloader.downloader.R;
import app.download.util.AppSettings;
import util.LocaleUtils;
import util.ThemeUtils;

import viewmodel.FeedbackViewModel;

public class FeedbackActivity extends AppCompatActivity {
    private FeedbackViewModel viewModel;

    private Button submitButton;

    /**
     * Holds the last orientation seen, so the locale is reapplied only on a real orientation
     * change. For example, going from portrait to landscape reapplies it, but a later change that
     * stays landscape does not.
     */
    int lastOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;
            LocaleUtils.applyLanguage(this, AppSettings.getInstance(this).getLocale());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the layout is inflated so that its strings use the chosen locale.
        LocaleUtils.applyLanguage(this, AppSettings.getInstance(this).getLocale());

        // The theme is set before setContentView. Any failure while styling the window is reported
        // and swallowed, so the screen still opens.
        try {
            if (ThemeUtils.isDarkMode(this)) {
                setTheme(R.style.FeedbackDark);
            } else {
                setTheme(R.style.FeedbackLight);
                // In light mode the status bar is made opaque with the status_bar color and dark
                // icons.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(this, e);
        }
        setContentView(R.layout.activity_feedback);
        Intent intent = getIntent();
        // The source defaults to 0 when the extra is absent, and a null name is passed on
        // unchanged.
        int source = intent.getIntExtra(CipherStrings.decrypt("", ""), 0);
        String name = intent.getStringExtra(CipherStrings.decrypt("", ""));
        String screenshotPath = intent.getStringExtra(CipherStrings.decrypt("", ""));
        String pageName = intent.getStringExtra(CipherStrings.decrypt("", ""));
        // The screenshot path and page name are both required. Returning here leaves viewModel
        // unset and skips every later setup step.
        if (TextUtils.isEmpty(screenshotPath) || TextUtils.isEmpty(pageName)) {
            finish();
            return;
        }

        // The view model is scoped to this activity, but init runs again on every onCreate,
        // including recreations.
        viewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
        viewModel.init(source, screenshotPath, pageName, name);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.feedback);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final TextView textView = findViewById(R.id.feedback_input);
        textView.setHint(getString(R.string.feedback_hint, CipherStrings.decrypt("", "")));

        RecyclerView screenshootRecyclerView = findViewById(R.id.screenshot_list);
        screenshootRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The list shows the screenshots held by the view model.
        screenshootRecyclerView.setAdapter(new ScreenshotAdapter(this, viewModel.getScreenshots()));

        submitButton = findViewById(R.id.submit_button);
        // Stays hidden until the view model reports that submitting is enabled.
        submitButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.submit(FeedbackActivity.this);
            }
        });

        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole current text on every change, not just the edited part.
                viewModel.setFeedbackText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        viewModel.getSubmitEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                // The observer follows the activity lifecycle, so updates arrive only while the
                // screen is active.
                submitButton.setVisibility(o ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
