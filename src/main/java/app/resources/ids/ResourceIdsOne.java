/*
 * Declares three public int constants whose values increase by one in order.
 */
package app.resources.ids;

// Android resource id constants.
public final class ResourceIdsOne {
    public static final int firstId = 0x7f08005f;
    public static final int secondId = 0x7f080060;
    public static final int thirdId = 0x7f080061;
}
