/*
 * Plain holder of the host app's settings, filled through Builder. Each setter writes into the one
 * TranConfig the builder owns and returns the builder for chaining. Unset fields stay null.
 */
package yap.config;

/** The SDK settings the host app gives at init (PaySdk.init). */
public class TranConfig {
    public String channelName;
    public String appName;
    public String appSource;
    public String appKey;
    public String country;
    public String payData;

    public static class Builder {
        private final TranConfig config = new TranConfig();

        public Builder setChannelName(String channelName) {
            config.channelName = channelName;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setAppSource(String appSource) {
            config.appSource = appSource;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setCountry(String country) {
            config.country = country;
            return this;
        }

        public Builder setPayData(String payData) {
            config.payData = payData;
            return this;
        }

        public TranConfig build() {
            // Returns the builder's own instance, not a copy, so setters called after build still
            // change the config already handed out.
            return config;
        }
    }
}
