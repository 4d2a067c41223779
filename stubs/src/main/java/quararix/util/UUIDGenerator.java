package quararix.util;

import java.util.Locale;
import java.util.UUID;

/** Stand-in for the platform's id generator: 32 upper-case hex characters. */
public class UUIDGenerator {
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }
}
