/*
 * Checks the consent flow in the case where no consent is required. requestConsent ends at once
 * through onConsentError with an empty message, and no form callback fires. A later
 * showConsentForm call ends the same way again.
 */
package app.consent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Consent not required: no form is loaded and the listener hears the code's end message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConsentManagerTest {
    @Test
    public void consentNotRequiredEndsWithoutAForm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        ConsentManager.getInstance().requestConsent(activity, new ConsentListener() {
            public void onConsentFormLoaded() {
                events.add("loaded");
            }

            public void onConsentFormShowing() {
                events.add("showing");
            }

            public void onConsentError(String error) {
                events.add("end:" + error);
            }

            public void onConsentFormDismissed(int status) {
                events.add("dismissed");
            }
        });
        // The end message arrives during requestConsent itself, with no looper idle, and it is the
        // only callback.
        assertEquals(List.of("end:"), events);
        ConsentManager.getInstance().showConsentForm(activity);
        // Without a form, showConsentForm repeats the same end message instead of showing
        // anything.
        assertEquals(List.of("end:", "end:"), events);
    }
}
