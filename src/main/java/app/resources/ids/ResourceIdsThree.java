package app.resources.ids;

// Android resource id constant.
public final class ResourceIdsThree {
    /**
     * Compile-time constant, so callers inline it and must recompile after a change.
     */
    public static final int firstId = 0x7f0c00a5;
}
