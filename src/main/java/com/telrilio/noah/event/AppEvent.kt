package com.telrilio.noah.event

/**
 * Default data is a fresh Any, so getData never returns null.
 */
class AppEvent @JvmOverloads constructor(private val type: String, private val data: Any = Any()) {
  fun getType() = type

  fun getData() = data

  companion object
}
