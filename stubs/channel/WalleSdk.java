package channel;

/**
 * Stand-in for the game's wrapper of Walle, the reader of the channel written into the APK's
 * signing block: this build's APK carries no such block, so, as Walle does then, both answer null.
 */
public class WalleSdk {
    public static String getChannel() {
        return null;
    }

    public static String getChannelDetail() {
        return null;
    }
}
