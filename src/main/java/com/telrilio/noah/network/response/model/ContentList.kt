package com.telrilio.noah.network.response.model

/**
  "title":"Application for credit",
  "url":"",
  "content":"Application for credit"
**/
class ContentList {
    /**
    title = Car Loan;
    url = ;
    "isClick":true,
    content  = Please fill in your car loan amount and loan period,
     */
    var title: String? = null
    var url: String? = null
    var content: String? = null
    /**
     * An integer defaulting to 1, though the sample shows a boolean.
     */
    var isClick= 1
}
