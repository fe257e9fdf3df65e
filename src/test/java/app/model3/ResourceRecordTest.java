/*
 * Checks two model classes. A ResourceRecord must survive a toJson/fromJson round trip with its
 * scalar fields and its attachment list. ResourceGroup.getSourceType must derive a type from which
 * fields are set, unless an explicit sourceType is given.
 */
package app.model3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceRecordTest {

    // RecordStore keeps the fields without a column of their own in its JSON column and reads them back with fromJson.
    @Test
    public void jsonColumnBringsBackTheFieldsAndItems() {
        ResourceRecord record = new ResourceRecord();
        record.setSource("http://127.0.0.1/p/1");
        record.setExtra("clip_1.mp4");
        // The value given to withCachedText is read back through getText() after the round trip.
        record.withCachedText("/sdcard/Download/clip_1.mp4");
        record.setUpdatedAt(1234L);
        record.setViewed(true);
        Attachment item = new Attachment();
        item.setName("http://127.0.0.1/1.jpg");
        item.setMimeType("http://127.0.0.1/1.mp4");
        item.setUseAltPath(true);
        record.items.add(item);

        ResourceRecord back = new ResourceRecord();
        // fromJson fills a fresh record, so every asserted value must travel through the JSON
        // string.
        back.fromJson(record.toJson());
        assertEquals("http://127.0.0.1/p/1", back.getSource());
        assertEquals("clip_1.mp4", back.getExtra());
        assertEquals("/sdcard/Download/clip_1.mp4", back.getText());
        assertEquals(1234L, back.getUpdatedAt());
        assertTrue(back.isViewed());
        assertEquals(1, back.items.size());
        assertEquals("http://127.0.0.1/1.mp4", back.items.get(0).getMimeType());
        assertTrue(back.items.get(0).isUseAltPath());
    }

    @Test
    public void groupTypeFollowsWhatTheParserFound() {
        ResourceGroup group = new ResourceGroup();
        group.url = "http://127.0.0.1/1.jpg";
        // With only url set the type is 0; setting localPath raises it to 1, and adding one file
        // raises it to 2.
        assertEquals(0, group.getSourceType());
        group.localPath = "http://127.0.0.1/1.mp4";
        assertEquals(1, group.getSourceType());
        group.files.add(new Attachment());
        assertEquals(2, group.getSourceType());
        // An explicit sourceType of 13 is returned even though files is not empty.
        group.sourceType = 13;
        assertEquals(13, group.getSourceType());
    }
}
