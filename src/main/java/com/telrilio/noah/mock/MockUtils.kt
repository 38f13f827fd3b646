/*
 * Empty singleton object with no members, state or behavior.
 */
package com.telrilio.noah.mock

object MockUtils
