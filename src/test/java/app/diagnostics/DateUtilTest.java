package app.diagnostics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

/** Whole days between two yyyymmdd dates in the device's time zone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilTest {
    @Test
    public void daysAcrossTheSpringClockChangeCountWhole() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // the clocks go forward on 10 March 2024, so that span is an hour short of two days
            assertEquals(2, DateUtil.daysBetween(20240309, 20240311));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
