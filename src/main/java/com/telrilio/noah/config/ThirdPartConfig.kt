/*
 * Declares an empty singleton object with no members and no state.
 */
package com.telrilio.noah.config

object ThirdPartConfig
