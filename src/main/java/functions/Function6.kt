package functions

import p1.c_2

/**
 * Six-argument variant; inputs are contravariant and the result is covariant.
 */
interface Function6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : c_2<R>
