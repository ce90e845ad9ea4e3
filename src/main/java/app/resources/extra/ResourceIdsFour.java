package app.resources.extra;

// Android resource id constants.
public final class ResourceIdsFour {

    /**
     * Shares type byte 0x09 with ResourceIdsTwo despite the different package.
     */
    public static final int firstId = 0x7f090524;
    public static final int secondId = 0x7f090618;
}
