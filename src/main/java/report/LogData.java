/*
 * A string map that holds one upload's fields. put returns the same object so calls can chain, and
 * a repeated key replaces the earlier value.
 */
package report;

import java.util.HashMap;
import java.util.Map;

/**
 * One log upload: log_data (the event as JSON), log_id and request_time.
 */
public class LogData {
    private final Map<String, String> values = new HashMap<>();

    public LogData put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
