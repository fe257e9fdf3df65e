/*
 * Holds one mutable static int, value, for other code to read.
 */
package resourceids;

public final class ResIdsSecondary {

    public static int value = 0x7f12025a;

}
