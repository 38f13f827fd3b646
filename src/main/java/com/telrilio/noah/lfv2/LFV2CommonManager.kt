/*
 * Declares an empty singleton object with no state or behavior.
 */
package com.telrilio.noah.lfv2

object LFV2CommonManager
