/*
 * Serves random values from the calling thread's own ThreadLocalRandom, which is fetched again on
 * each call.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

public class ThreadLocalRandomSource : AbstractPlatformRandom() {
    public override fun getImpl(): Random = ThreadLocalRandom.current()
    /**
     * The until bound is exclusive, and a from value not below until throws
     * IllegalArgumentException.
     */
    public override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
}
