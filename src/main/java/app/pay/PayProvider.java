/*
 * Named payment provider holding its plugins in a public string-keyed map.
 */
package app.pay;

import java.util.HashMap;
import java.util.Map;

public abstract class PayProvider {
    public Map<String, PayPlugin> plugins = new HashMap<>();

    public abstract String getName();

    public abstract void initialize();
}
