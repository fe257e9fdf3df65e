/*
 * Plain mutable holder of a long timestamp, an int count and a label string, with one getter and
 * one setter per field and no validation.
 */
package app.clipboard;

public class ClipRecord {
    private long timestamp;
    private int count;
    private String label;

    public long getTimestamp() { return timestamp; }
    public int getCount() { return count; }
    public String getLabel() { return label; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setCount(int count) { this.count = count; }
    public void setLabel(String label) { this.label = label; }
}
