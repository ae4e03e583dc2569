package app.coroutines

import g2.n0_2
import g2.v1_2

/**
 * Sealed, so every subclass must sit in this package and module.
 */
sealed class MainDispatcher : v1_2(), n0_2
