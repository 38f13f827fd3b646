package com.telrilio.noah.network.response.model

/**
"bannerUrl": "",//用户皮肤
"title": "Verify cell phone number successfully~",
"key1": "和",//蓝
"key2": [//黑
"您已成功并验证手机号码，可继续下一步操作！",
"已根据您的情况与身份信息匹配当前最高额度，<font color=#FF3700>额度不限，可重复使用，随借随还</font>，快至首页——头像位置开启吧~"
],
"jumpLogic": 1, // (1, "直接 跳转")(2, "拉取")(3, "弹出")
"bannerH5Url": "",//系统皮肤
 */
class AppTop{

    var bannerUrl:String? = null
    var title:String? = null
    var key1:String? = null
    var key2:List<String>? = null
    /**
     * Held as a string; sample values 1 to 3 mean direct jump, pull, or pop-up.
     */
    var jumpLogic:String? = null
    var bannerH5Url:String? = null
    var amount:String? = null
    var oldAmount:String? = null

}
