package functions

import p1.c_2

/**
 * Seven-argument variant; inputs are contravariant and the result is covariant.
 */
interface Function7<in P1, in P2, in P3, in P4, in P5, in P6, in P7, out R> : c_2<R>
