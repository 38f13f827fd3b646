/*
 * Mutable holder of bank card details along with sms and asideBankPhone fields; every property is
 * a nullable string that starts as null.
 */
package com.telrilio.noah.network.response.model

/**
{
   "bankCardNo": "************0016",
   "bankCode": "SAU",
   "bankName": "SNB",
   "payChannelId": "The901"
   }
 */
class BankCardInfo{

     var bankCardCode:String? = null
     var bankCardNo:String? = null
     var bankCode:String? = null
     var bankLogo:String? = null
     var bankName:String? = null
     var cardOwer:String? = null
     var payChannelId:String? = null

     var sms:String? = null
     var asideBankPhone:String? = null

}
