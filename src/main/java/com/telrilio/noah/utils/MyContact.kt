/*
 * Holds a contact's name and number, both nullable and unset by default.
 */
package com.telrilio.noah.utils

class MyContact {
    var  name  : String ?  = null
    var  number: String ?  = null
}
