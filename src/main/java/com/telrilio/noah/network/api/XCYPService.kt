package com.telrilio.noah.network.api

import com.telrilio.noah.entries.BankCard
import com.telrilio.noah.entries.BankCardContainer
import com.telrilio.noah.entries.result.BankCardListContainer
import com.telrilio.noah.entries.result.GetRepaymentAllInfo
import com.telrilio.noah.entries.result.GetRepaymentCurrentInfo
import com.telrilio.noah.network.response.AppResponse
import com.telrilio.noah.network.response.model.AppConfigModel
import com.telrilio.noah.network.response.model.CaptchaModel
import com.telrilio.noah.network.response.model.FaceInitModel
import com.telrilio.noah.network.response.model.FaceStatusModel
import com.telrilio.noah.network.response.model.ForgetPasswordPhoneVerifyModel
import com.telrilio.noah.network.response.model.HomeLoanModel
import com.telrilio.noah.network.response.model.HomeNotifyModel
import com.telrilio.noah.network.response.model.HomePopModel
import com.telrilio.noah.network.response.model.IdCardModel
import com.telrilio.noah.network.response.model.LoanDetailModel
import com.telrilio.noah.network.response.model.LoanInfoModel
import com.telrilio.noah.network.response.model.MessageInfoModel
import com.telrilio.noah.network.response.model.PersonInfoModel
import com.telrilio.noah.network.response.model.ProtocolModel
import com.telrilio.noah.network.response.model.PublicDictModel
import com.telrilio.noah.network.response.model.RejectionQueryOrderInfoModel
import com.telrilio.noah.network.response.model.RepayPlanModel
import com.telrilio.noah.network.response.model.RepayWayModel
import com.telrilio.noah.network.response.model.RepaymentCurrentPartModel
import com.telrilio.noah.network.response.model.ShopModel
import com.telrilio.noah.network.response.model.SpecialRepayModel
import com.telrilio.noah.network.response.model.SplashUrlModel
import com.telrilio.noah.network.response.model.SubmitLoanModel
import com.telrilio.noah.network.response.model.UserBlackListModel
import com.telrilio.noah.network.response.model.UserInfoModel
import com.telrilio.noah.network.response.model.VIPImageModel
import com.telrilio.noah.network.response.model.VIPPayModel
import com.telrilio.noah.network.response.model.VIPPayResultModel
import com.telrilio.noah.network.response.model.VIPUserBenefitModel
import com.telrilio.noah.network.response.model.VerifyCardInitModel
import com.telrilio.noah.network.response.model.VerifyCenterStatusModel
import com.telrilio.noah.network.response.model.VerifyOrgModel
import com.telrilio.noah.network.response.model.VerifySmsCodeResultModel
import com.telrilio.noah.network.response.model.VersionModel
import com.telrilio.noah.network.response.model.WXLoginPhoneVerifyModel
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface XCYPService {

    /**
     * 阿里云人脸录入到认证状态查询
     * @param bizType 业务类型
     * @param clientNo 身份证号
     */
    @FormUrlEncoded
    @POST("common/user/v3.3/aliFaceVerify.security")
    fun aliFaceStatus(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("bizType") bizType: String?, @Field("clientNo") clientNo: String?): Observable<AppResponse<FaceStatusModel>>

    /**
     * 阿里云人脸录入初始化
     */
    @FormUrlEncoded
    @POST("common/user/v3.3/initverify.security")
    fun aliFaceInit(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?): Observable<AppResponse<FaceInitModel>>

    /**
     * 人脸录入到认证状态查询
     */
    @POST("common/user/v4.0/commonFaceVerify.security")
    fun lfFaceStatus(@Body body: RequestBody): Observable<AppResponse<FaceStatusModel>>

    /**
     * 人脸录入初始化
     */
    @FormUrlEncoded
    @POST("common/user/v3.4/initverify.security")
    fun lfFaceInit(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?): Observable<AppResponse<FaceInitModel>>

    /**
     * 支付订单
     * @param repayId 还款申请单号
     * @param commonPayType 支付渠道
     */
    @FormUrlEncoded
    @POST("common/juhe/v4.0/confrimPayOrder.security")
    fun confirmPayOrder(@Field("userId") userId: String?, @Field("uuid") uuid: String?,@Field("amount") amount: String?, @Field("repayId") repayId: String?, @Field("commonPayType") commonPayType: String?, @Field("payChannel") payChannel: String? = "common", @Field("orderType") orderType: String? = "ONLINE"): Observable<AppResponse<String>>


    /**
     * 提交申请
     */
    @FormUrlEncoded
    @POST("common/loan/v3.2/applyLoan.security")
    fun applyLoan(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("loanAmount") loanAmount: String?, @Field("loanTerm") loanTerm: String?, @Field("loanChannel") loanChannel: String?,@Field("selectTypes") selectTypes: String?,@Field("productCode")productCode: String ="02"): Observable<AppResponse<HomeLoanModel>>

    /**
     * 同意借款更换期限
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/changeApplyTerm.security")
    fun applyLoanChangePeriod(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("loanTerm") loanTerm: String?): Observable<AppResponse<HomeLoanModel>>

    /**
     * 获取确认借款页面信息
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/confirmApplyInit.security")
    fun applyLoanInit(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?): Observable<AppResponse<SubmitLoanModel>>

    /**
     * 提交借款
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/confirmLoan.security")
    fun applyLoanSubmit(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("loanTerm") loanTerm: String?, @Field("bankCardId") bankCardId: String?, @Field("loanPurpose") loanPurpose: String?): Observable<AppResponse<Any>>

    /**
     * 提交借款(拍拍贷)
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/ppdH5ConfirmLoan.security")
    fun applyLoanSubmitPPD(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("cardType") cardType: String?, @Field("bankCode") bankCode: String?, @Field("bankCardNo") bankCardNo: String?, @Field("asideBankPhone") asideBankPhone: String?, @Field("cardOwer") cardOwer: String?, @Field("bankCardId") bankCardId: String?, @Field("loanPurpose") loanPurpose: String?): Observable<AppResponse<Any>>

    /**
     * 获取银行卡名称根据卡号
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/queryBankCardName.security")
    fun bankCardNameByCardNo(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("cardType") cardType: String?, @Field("bankCardNo") bankCardNo: String?): Observable<AppResponse<BankCardContainer>>

    /**
     * 绑卡
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/addBoundCard.security")
    fun bindCard(@Field("userId") userId: String?,
                 @Field("uuid") uuid: String?,
                 @Field("applyId") applyId: String?,
                 @Field("cardType") cardType: String?,
                 @Field("bindCardId") bindCardId: String?,
                 @Field("bankCode") bankCode: String?,
                 @Field("bankCardNo") bankCardNo: String?,
                 @Field("asideBankPhone") asideBankPhone: String?,
                 @Field("cardOwer") cardOwer: String?,
                 @Field("payChannelId") payChannelId: String?,
                 @Field("smsCode") smsCode: String?,
                 @Field("setUpType") setUpType: String?
    ): Observable<AppResponse<Any>>

    /**
     * 绑卡之前获取协议
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/bankCardAgreement.security")
    fun bindCardProtocol(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?): Observable<AppResponse<List<ProtocolModel>>>

    /**
     * 绑卡发送验证码
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/addBoundCardSendSms.security")
    fun bindCardSendSms(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("cardType") cardType: String?, @Field("bindCardId") bindCardId: String?, @Field("bankCode") bankCode: String?, @Field("bankCardNo") bankCardNo: String?, @Field("phone") phone: String?): Observable<AppResponse<VerifySmsCodeResultModel>>

    /**
     * 判断提交借款是否被限制
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/blackList.security")
    fun blackList(@Field("userId") userId: String?, @Field("uuid") uuid: String?): Observable<AppResponse<UserBlackListModel>>

    /**
     * 埋点接口
     */
    @FormUrlEncoded
    @POST("api/log/h5/1.0/uv")
    fun buriedPoint(@Field("onlyId") onlyId: String?,
                    @Field("phone") phone: String?,
                    @Field("channelNo") channelNo: String?,
                    @Field("latitude") latitude: String?,
                    @Field("longitude") longitude: String?,
                    @Field("operatorTime") operatorTime: String?,
                    @Field("operationType") operationType: String?,
                    @Field("operationTypeMessage") operationTypeMessage: String?,
                    @Field("operationStatus") operationStatus: String?,
                    @Field("operationStatusMessage") operationStatusMessage: String?): Observable<AppResponse<Any>>


    /**
     * 更改借款周期
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/changeLoanTerm.security")
    fun changeLoanPeriod(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("loanTerm") loanTerm: String?): Observable<AppResponse<HomeLoanModel>>

    /**
     * 更改审批状态
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/saveloanapplyIsClick")
    fun changeLoanStatus(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("bankCardId") bankCardId: String?): Observable<AppResponse<Any>>


    /**
     * 还款页面更改查看状态
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/saveloanrepayIsClick")
    fun changeRepaymentStatus(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("key") key: String?): Observable<AppResponse<Any>>

    /**
     * 确认接收
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/confirmPayment.security")
    fun confirmReceipt(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("bankCardId") bankCardId: String?, @Field("loanTerm") loanTerm: String?, @Field("xchoney") xchoney: String?, @Field("xcfetype") xcfetype: String?): Observable<AppResponse<Any>>

    /**
     * 提交还款
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/confirmRepayment.security")
    fun confirmRepayment(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("repayId") repayId: String?, @Field("type") type: String?, @Field("userCouponId") userCouponId: String? = ""): Observable<AppResponse<Any>>

    /**
     * 忘记密码根据身份证核实手机号码
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/checkIdCardNo")
    fun forgetPasswordIdCardVerify(@Field("phone") phone: String, @Field("idCardNO") idCardNO: String, @Field("token") token: String): Observable<AppResponse<ForgetPasswordPhoneVerifyModel>>


    /**
     * 忘记密码核对手机号码
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/checkPhone")
    fun forgetPasswordPhoneVerify(@Field("phone") phone: String, @Field("code") code: String): Observable<AppResponse<ForgetPasswordPhoneVerifyModel>>

    /**
     * 忘记密码发送验证码
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/sendForgetSMSNotice.verify")
    fun forgetPasswordPhoneVerifySendSms(@Field("phone") phone: String, @Field("captchaCode") captchaCode: String = ""): Observable<AppResponse<CaptchaModel>>

    /**
     * 忘记密码重置密码
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/resetPassword")
    fun forgetPasswordSet(@Field("phone") phone: String, @Field("newPassword") newPassword: String, @Field("token") token: String): Observable<AppResponse<ForgetPasswordPhoneVerifyModel>>

    /**
     * 首页弹框
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/indexPopUp")
    fun getHomePopUp(@Field("userId") userId: String?, @Field("uuid") uuid: String?): Observable<AppResponse<HomePopModel>>

    /**
     * 获取字典数据
     */
    @FormUrlEncoded
    @POST("common/common/v3.0/queryVariable")
    fun getQueryVariable(@Field("variableVersion") variableVersion: String = "2018040101"): Observable<AppResponse<PublicDictModel>>

    /**
     * 获取启动页广告图
     */
    @GET("common/assist/v3.0/queryAdvertising")
    fun getSplashAd(): Observable<AppResponse<SplashUrlModel>>

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/queryUserInfo.security")
    fun getUserInfo(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("xchoney") xchoney: String?, @Field("xcfetype") xcfetype: String?): Observable<AppResponse<UserInfoModel>>

    /**
     * 获取app版本信息
     */
    @GET("common/assist/v3.0/checkAppVersion")
    fun getVersionInfo(@Query("appType") appType: String = "android", @Query("appVersion") appVersion: String = "3.1.4"): Observable<AppResponse<VersionModel>>

    /**
     * 会员页面图片
     */
    @FormUrlEncoded
    @POST("common/vip/getVipImage")
    fun getVipImage(@Field("userId") userId: String?, @Field("uuid") uuid: String?): Observable<AppResponse<VIPImageModel>>

    /**
     * 首页
     */
    @FormUrlEncoded
    @POST("common/loan/v3.1/loanIndex")
    fun home(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("xchoney") xchoney: String?, @Field("xcfetype") xcfetype: String?): Observable<AppResponse<HomeLoanModel>>

    /**
     * 首页详情页通知
     */
    @GET("common/loan/v3.2/queryIndexNotify")
    fun homeNotify(): Observable<AppResponse<HomeNotifyModel>>

    /**
     * 首页弹框点击确认接口
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/confirmIndexPopUp")
    fun homePopUpConfirm(@Field("userId") userId: String?, @Field("uuid") uuid: String?): Observable<AppResponse<Any>>

    /**
     * 身份证上传
     */
    @POST("common/user/v3.0/uploadIdentityPhoto.security")
    fun uploadIdCard(@Body body: RequestBody): Observable<AppResponse<IdCardModel>>

    /**
     * 详情
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/queryLoanDetail.security")
    fun loanDetail(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("term") term: String, @Field("xchoney") xchoney: String?, @Field("xcfetype") xcfetype: String?): Observable<AppResponse<LoanDetailModel>>

    /**
     * 订单
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/queryLoanInfo.security")
    fun loanInfo(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("pageSize") pageSize: String, @Field("pageNo") pageNo: String, @Field("xchoney") xchoney: String?, @Field("xcfetype") xcfetype: String?): Observable<AppResponse<LoanInfoModel>>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/login")
    fun loginByPassword(@Field("phone") phone: String, @Field("password") password: String): Observable<AppResponse<UserInfoModel>>

    /**
     * 快捷登录
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/smsCodeLogin")
    fun loginBySms(@Field("phone") phone: String, @Field("smsCode") smsCode: String): Observable<AppResponse<UserInfoModel>>

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("common/v3.0/loginOut.security")
    fun loginOut(@Field("userId") userId: String?, @Field("uuid") uuid: String?): Observable<AppResponse<Any>>

    /**
     * 登录发送验证码
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/sendLoginSmsCode.verify")
    fun loginSendSms(@Field("phone") phone: String): Observable<AppResponse<CaptchaModel>>

    /**
     * 消息中心
     */
    @FormUrlEncoded
    @POST("common/v3.0/queryMessagerCenter")
    fun messageCenterList(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("pageSize") pageSize: String, @Field("page") page: String): Observable<AppResponse<MessageInfoModel>>

    /**
     * 消息已读
     */
    @FormUrlEncoded
    @POST("common/v3.0/readMessager")
    fun messageRead(@Field("messageId") messageId: String?): Observable<AppResponse<Any>>

    /**
     * 个人信息页面修改密码
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/changePasswordWithoutCode.security")
    fun modifyPassword(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("oldPassword") oldPassword: String, @Field("newPassword") newPassword: String): Observable<AppResponse<Any>>

    /**
     * 付款开通会员权益
     */
    @FormUrlEncoded
    @POST("common/vip/cashierOrder.security")
    fun openRightsPay(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("cardTypeCn") cardTypeCn: String?, @Field("payChannel") payChannel: String?): Observable<AppResponse<VIPPayModel>>

    /**
     * 付款开通会员
     */
    @FormUrlEncoded
    @POST("common/vip/CashierInit.security")
    fun openVIPPay(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("cardTypeCn") cardTypeCn: String?, @Field("payChannel") payChannel: String?): Observable<AppResponse<VIPPayModel>>

    /**
     * 个人信息页面
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/loanContactInit.security")
    fun personalInit(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("channelLoanApplyId") channelLoanApplyId: String?): Observable<AppResponse<PersonInfoModel>>

    /**
     * 个人信息页面数据保存
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/saveContactInformation.security")
    fun personalSave(@Field("userId") userId: String?, @Field("uuid") uuid: String?,
                     @Field("applyId") applyId: String?, @Field("channelLoanApplyId") channelLoanApplyId: String?,
                     @Field("eduNew") eduNew: String?, @Field("eduChildren") eduChildren: String?,
                     @Field("maritalStatus") maritalStatus: String?, @Field("livingConditions") livingConditions: String?,
                     @Field("cityName") cityName: String?, @Field("cityCode") cityCode: String?, @Field("residentialAddress") residentialAddress: String?,
                     @Field("industry") industry: String?, @Field("workType") workType: String?, @Field("position") position: String?,
                     @Field("title") title: String?, @Field("companyNature") companyNature: String?, @Field("workOrganization") workOrganization: String?,
                     @Field("companyProvince") companyProvince: String?, @Field("companyCity") companyCity: String?, @Field("companyCounty") companyCounty: String?, @Field("organizationAddress") organizationAddress: String?, @Field("organizationPhone") organizationPhone: String?,
                     @Field("yearSalary") yearSalary: String?, @Field("contactRelation") contactRelation: String?, @Field("contactName") contactName: String?,
                     @Field("contactPhone") contactPhone: String?, @Field("usuallyContactRelation") usuallyContactRelation: String?,
                     @Field("usuallyContactName") usuallyContactName: String?, @Field("usuallyContactPhone") usuallyContactPhone: String?,
                     @Field("carPlaceCode") carPlaceCode: String?, @Field("networkAddress") networkAddress: String?): Observable<AppResponse<Any>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/register")
    fun register(@Field("phone") phone: String, @Field("code") code: String, @Field("password") password: String): Observable<AppResponse<UserInfoModel>>

    /**
     * 注册发送验证码
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/sendRegisterSMSNotice.verify")
    fun registerSendSms(@Field("phone") phone: String, @Field("captchaCode") captchaCode: String = ""): Observable<AppResponse<CaptchaModel>>

    /**
     * 身份证录入保存
     */
    @FormUrlEncoded
    @POST("common/user/v3.1/realNameAuthenticateSave.security")
    fun submitIdCardInfo(@Field("userId") userId: String?, @Field("uuid") uuid: String?,
                         @Field("applyId") applyId: String?, @Field("name") name: String,
                         @Field("num") num: String, @Field("idCardNo") idCardNo: String,
                         @Field("address") address: String, @Field("rightSideFileId") rightSideFileId: String,
                         @Field("startDate") startDate: String, @Field("endDate") endDate: String,
                         @Field("reverseSideFileId") reverseSideFileId: String, @Field("reAuth") reAuth: String): Observable<AppResponse<Any>>

    /**
     * 获取支持银行列表
     */
    @GET("common/user/v3.0/queryPlateformBankList.security")
    fun supportBankList(@Query("userId") userId: String?, @Query("uuid") uuid: String?, @Query("cardType") cardType: String?): Observable<AppResponse<BankCardListContainer>>


    /**
     * 商城快捷登录
     */
    @FormUrlEncoded
    @POST("shop/quickLogin")
    fun shopQuickLogin(@Field("userId") userId: String?, @Field("uuid") uuid: String?): Observable<AppResponse<ShopModel>>


    /**
     * 获取还款支付方式
     */
    @FormUrlEncoded
    @POST("common/juhe/v4.0/payWay.security")
    fun repaymentCurrentPayWay(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("repayId") repayId: String?): Observable<AppResponse<RepayWayModel>>

    /**
     * 特殊用户支付页面
     */
    @FormUrlEncoded
    @POST("common/juhe/v4.0/orderRepayPage.security")
    fun specialRepayInfo(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("orderId") orderId: String?): Observable<AppResponse<SpecialRepayModel>>

    /**
     * 特殊用户支付下单
     */
    @FormUrlEncoded
    @POST("common/juhe/v4.0/payOrderTrade.security")
    fun specialPayOrder(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("orderId") orderId: String?, @Field("commonPayType") commonPayType: String?, @Field("payChannel") payChannel: String? = "common"): Observable<AppResponse<String>>


    /**
     * 获得还款信息 部分还款
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/queryCurrentRepayment.security")
    fun repaymentCurrentPart(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("repayId") repayId: String?): Observable<AppResponse<RepaymentCurrentPartModel>>

    /**
     * 当期还款试算
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/tryRepaymentCurrent.security")
    fun repaymentCurrentInfo(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("repayId") repayId: String?, @Field("userCouponId") userCouponId: String? = ""): Observable<AppResponse<GetRepaymentCurrentInfo>>

    /**
     * 全部还款试算
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/tryRepaymentAll.security")
    fun repaymentAllInfo(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("userCouponId") userCouponId: String? = ""): Observable<AppResponse<GetRepaymentAllInfo>>

    /**
     * 查询还款计划
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/queryRepayPlan.security")
    fun repayPlan(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("xchoney") xchoney: String?, @Field("xcfetype") xcfetype: String?): Observable<AppResponse<RepayPlanModel>>

    /**
     * 上传通讯录
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/savePhoneList.security")
    fun uploadContacts(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("phoneSum") phoneSum: String?, @Field("phoneList") phoneList: String?): Observable<AppResponse<Any>>

    /**
     * 查询拒绝额度申请编号
     */
    @FormUrlEncoded
    @POST("rejection/queryOrderInfo.security")
    fun rejectionQueryOrderInfo(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("channelLoanApplyId") channelLoanApplyId: String?): Observable<AppResponse<RejectionQueryOrderInfoModel>>

    /**
     * 还款计划试算
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/trailRepayPlan.security")
    fun trailRepayPlan(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("xchoney") xchoney: String?, @Field("xcfetype") xcfetype: String?): Observable<AppResponse<RepayPlanModel>>


    /**
     * app配置
     */
    @GET("appconfig")
    fun urlAppConfig(): Observable<AppResponse<List<AppConfigModel>>>

    /**
     * 切换服务地址
     */
    @GET("switch")
    fun urlSwitchHost(): Observable<AppResponse<Any>>

    /**
     * 添加银行卡之前获取用户部分信息以及银行卡类型 add bank card
     */
    @FormUrlEncoded
    @POST("common/loan/v3.0/accountUserCardInit.security")
    fun verifyBankCardCache(@Field("userId") userId: String?, @Field("uuid") uuid: String?): Observable<AppResponse<BankCard>>

    /**
     * 添加银行卡 add bank card
     */
    @FormUrlEncoded
    @POST("common/user/v3.0/addBankCard.security")
    fun verifyBankCardSave(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?,
                           @Field("bankCode") bankCode: String?, @Field("bankCardNo") bankCardNo: String?, @Field("asideBankPhone") asideBankPhone: String?,
                           @Field("cardOwer") cardOwer: String?, @Field("cardType") cardType: String = "recharge"): Observable<AppResponse<Any>>

    /**
     * 银行卡认证初始化
     */
    @FormUrlEncoded
    @POST("common/user/v3.3/initAuthBankInfo.security")
    fun verifyCardInit(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?, @Field("cardType") cardType: String?): Observable<AppResponse<VerifyCardInitModel>>

    /**
     * 查询认证中心认证状态 verify center status
     */
    @FormUrlEncoded
    @POST("common/authcenter/v3.2/init.security")
    fun verifyCenterStatus(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?): Observable<AppResponse<VerifyCenterStatusModel>>

    /**
     * 认证中心提交申请 verify center submit
     */
    @FormUrlEncoded
    @POST("common/authcenter/v3.1/submit.security")
    fun verifyCenterSubmit(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("applyId") applyId: String?): Observable<AppResponse<Any>>

    /**
     * 获取人脸识别机构
     */
    @FormUrlEncoded
    @POST("common/user/v3.3/commonFaceInit.security")
    fun verifyFaceOrg(@Field("userId") userId: String?, @Field("uuid") uuid: String?,
                      @Field("ocrOrderNo") ocrOrderNo: String = "", @Field("productType") productType: String = "XNWE"): Observable<AppResponse<VerifyOrgModel>>

    /**
     * 获取OCR识别机构
     */
    @FormUrlEncoded
    @POST("common/user/v3.3/getSupplier.security")
    fun verifyOcrOrg(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("type") type: String?,
                     @Field("productType") productType: String = "XNWE"): Observable<AppResponse<VerifyOrgModel>>

    /**
     * 会员支付结果查询接口
     */
    @FormUrlEncoded
    @POST("common/vip/queryPayResult.security")
    fun vipPayResult(@Field("userId") userId: String?, @Field("uuid") uuid: String?): Observable<AppResponse<VIPPayResultModel>>


    /**
     * 会员权益支付结果查询接口
     */
    @FormUrlEncoded
    @POST("common/vip/queryPayResult.security")
    fun vipRightsResult(@Field("userId") userId: String?, @Field("uuid") uuid: String?, @Field("scene") scene: String = "SCENE_CUT_FEE"): Observable<AppResponse<VIPPayResultModel>>

    /**
     * 用户会员信息获取接口
     */
    @FormUrlEncoded
    @POST("common/vip/getUserBenefit.security")
    fun vipUserBenefit(@Field("userId") userId: String?, @Field("uuid") uuid: String?): Observable<AppResponse<VIPUserBenefitModel>>

    /**
     * 微信绑定手机号
     */
    @FormUrlEncoded
    @POST("common/oauth2/v3.0/bindPhone")
    fun wxLoginPhoneBind(@Field("accessToken") accessToken: String,
                         @Field("openId") openId: String, @Field("phone") phone: String,
                         @Field("optType") optType: String, @Field("smsCode") smsCode: String,
                         @Field("password") password: String): Observable<AppResponse<UserInfoModel>>


    /**
     * 微信绑定手机号发送验证码
     */
    @FormUrlEncoded
    @POST("common/oauth2/v3.0/bindPhoneSendSms")
    fun wxLoginPhoneBindSendSms(@Field("phone") phone: String?, @Field("captchaCode") captchaCode: String = ""): Observable<AppResponse<CaptchaModel>>

    /**
     * 微信登陆验证手机号
     */
    @FormUrlEncoded
    @POST("common/oauth2/v3.0/checkPhoneRegister")
    fun wxLoginPhoneVerifyInfo(@Field("accessToken") accessToken: String,
                               @Field("openId") openId: String, @Field("phone") phone: String): Observable<AppResponse<WXLoginPhoneVerifyModel>>

    /**
     * 微信登陆
     */
    @FormUrlEncoded
    @POST("common/oauth2/v3.0/authAccess")
    fun wxLoginUserInfo(@Field("accessToken") accessToken: String, @Field("openId") openId: String): Observable<AppResponse<UserInfoModel>>

}
