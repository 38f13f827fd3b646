/*
 * An event made of a string type and an optional payload, which defaults to a new plain Any.
 */
package com.telrilio.noah.event

class AppEvent @JvmOverloads constructor(val type: String, val data: Any = Any()) {
  companion object
}
