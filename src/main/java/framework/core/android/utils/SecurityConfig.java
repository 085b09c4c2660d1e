package framework.core.android.utils;

public final class SecurityConfig {
    // Private Constructor
    private SecurityConfig() {
    }

    /*
     * AES-256 uses 32 bytes as key length.
     */
    public static final int ENC_KEY_LENGTH = 32;

    /*
     * Useful for padding string bytes length == multiple 16 bytes.
     */
    public static final int ENC_BLOCK_LENGTH = 16;
}
