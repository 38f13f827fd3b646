package com.telrilio.noah.network.response.model

/**
{
    "title":"Confirmation to leave",
    "content":"Are you sure you want to leave the process to apply for resend?",
    "confirm":"Yes",
    "cancel":"No"
}
 */
class ConfirmPop{

    /**
     * Text for a leave-confirmation dialog; confirm and cancel are the button labels.
     */
    var title :String? = null
    var content:String? = null
    var confirm:String? = null
    var cancel:String? = null



}
