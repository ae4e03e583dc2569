/*
 * Subclasses supply a java.util.Random and nextBits draws from it, so every kotlin Random method
 * built on nextBits follows that generator.
 */
package random;

import kotlin.random.Random;

/**
 * Stands in for the standard library's internal platform random base: a kotlin Random whose bits
 * come from the java.util.Random that getImpl() gives.
 */
public abstract class AbstractPlatformRandom extends Random {

    public abstract java.util.Random getImpl();

    @Override
    public int nextBits(int bitCount) {
        // Keeps the top bitCount bits of a 32-bit draw. The mask is all ones for bitCount 1 to 32
        // and zero for 0, so bitCount 0 yields 0 even though a shift by 32 leaves the value whole.
        // For bitCount 8, a draw of 0xAB000000 shifts to 0xAB.
        return (getImpl().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}
