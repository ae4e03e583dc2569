/*
 * Provides a single shared OdrRouter instance that adds no members of its own.
 */
package app.tracking

import app.pay.odr.OdrRouter

object PayTracker : OdrRouter()
