/*
 * An immutable one-entry map from wallet code to display name; put on it throws
 * UnsupportedOperationException, so new codes have to be added where the map is built.
 */
package melrivo;

import java.util.Collections;
import java.util.Map;

/**
 * Wallet codes the MTP channel pays for itself (MtpPlugin.validate), with their names. MtpOdrImpl
 * starts "1006" in the wallet app.
 */
public class MelrivoConfig {
    public static final Map<String, String> supportedCodes = Collections.singletonMap("1006", "mtp wallet");
}
