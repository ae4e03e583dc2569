package random;

import kotlin.random.Random;

/**
 * Stands in for the standard library's internal platform random base: a kotlin Random whose bits
 * come from the java.util.Random that f() gives.
 */
public abstract class AbstractPlatformRandom extends Random {

    public abstract java.util.Random f();

    public int e(int from, int until) {
        return super.nextInt(from, until);
    }

    @Override
    public int nextInt(int from, int until) {
        return e(from, until);
    }

    @Override
    public int nextBits(int bitCount) {
        return (f().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}
