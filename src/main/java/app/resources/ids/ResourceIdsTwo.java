package app.resources.ids;

// Android resource id constants.
public final class ResourceIdsTwo {

    /**
     * Consecutive entries of type byte 0x09, the same type as ResourceIdsFour.
     */
    public static final int firstId = 0x7f0904b4;
    public static final int secondId = 0x7f0904b5;
}
