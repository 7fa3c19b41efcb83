package LorleZa;

import java.util.Locale;
import java.util.Map;

/**
 * The OIDs of the hash and signature algorithms that the OCSP request names.
 */
final class OidRegistry {
    private static final Map<String, String> OIDS = Map.of(
            "sha1", "1.3.14.3.2.26",
            "sha1withrsa", "1.2.840.113549.1.1.5",
            "sha1withdsa", "1.2.840.10040.4.3",
            "sha1withecdsa", "1.2.840.10045.4.1");

    public static String forName(final String name) {
        String oid = OIDS.get(name.toLowerCase(Locale.ROOT));
        if (oid == null) {
            throw new OcspException("Unknown algorithm: " + name);
        }
        return oid;
    }
}
