/*
 * Holds the SDK's shared constants and global settings: message-type codes with their wire
 * strings; send, read, play and download states; status and sender strings; preference and bundle
 * keys; server API paths; and the numeric codes in LiveDataType. Many fields are public static but
 * not final, so they act as process-wide mutable state that any class can set and every reader
 * sees, for example isDebug, server_url, sdk_page_status and sdk_xmpp_statea. The one method,
 * parseTypeForMessage, turns a message type string into its ChatMsgTypeInt code, which ties the
 * two type tables together.
 */
package udesk.core;

/**
 * Every member is static, so the class is used as a namespace and no instance is needed to reach
 * any value.
 */
public class UdeskConst {

    /**
     * Read at call time by the HTTP callbacks before they log raw responses under the tag
     * udesksdk. Because it is not final, setting it to false at runtime silences the next
     * response's log without a restart.
     */
    public static boolean isDebug = true;

    public static boolean isPrintStackTrace = false;

    public static boolean useServerControl = false;

    public static String agora_app_id = "";

    public static String vc_app_id = "";

    /**
     * Has no initializer, so it reads 0 until some code assigns it.
     */
    public static int active_time;

    public static int count = 9;

    /**
     * Initialised from SDK_PAGE_FOREGROUND, which is declared further down. This forward reference
     * gets the right value only because that field is a compile-time constant that Java inlines.
     * If it stopped being a static final with a constant initializer, this field would start out
     * as null.
     */
    public static String sdk_page_status = UdeskConst.SDK_PAGE_FOREGROUND;

    public static String CACHEPATH = "udesk/cache";

    public static String WebsocketConnect = "websocket_connect";

    /**
     * Follows the same forward-reference rule as sdk_page_status and starts as CONNECTING. That
     * value begins with a space, so state checks must compare against the constants, not against
     * retyped literals.
     */
    public static String sdk_xmpp_statea = UdeskConst.CONNECTING;

    public static String sdkversion = "5.1.3";

    public static int MAX_DOWNLOAD_TASK_SIZE = 2;

    /**
     * 5 * 1024 * 1024 evaluates to 5,242,880; the product fits easily in an int.
     */
    public static int DISK_CACHE_SIZE = 5 * 1024 * 1024;

    public static int NETWORK_POOL_SIZE = 4;

    /**
     * 15 * 1000 evaluates to 15000 and is stored as an int.
     */
    public static int TIMEOUT = 15 * 1000;

    /**
     * 5 * 1000 evaluates to 5000, widened to long because the field is a long.
     */
    public static long QUEUE_RETEY_TIME = 5 * 1000;

    public static boolean xmppDebug = true;

    /**
     * Online is 2 and offline is 1 (OFFLINEFLAG below). A 0 or any other value matches neither
     * flag.
     */
    public static final int ONLINEFLAG = 2;

    public static final int OFFLINEFLAG = 1;

    public static String REFERER_VALUE = "";

    public static String CustomerJid ="CustomerJid";

    /**
     * A standard charset name, valid wherever Java accepts a charset string, such as
     * String.getBytes(String) or URLEncoder.encode.
     */
    public static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    public static final String PICTURE = "picture";

    public static final String SMALL_VIDEO = "small_video";

    /**
     * The value ends with a space, so only this exact constant matches it; the trimmed text
     * "global_cache" does not.
     */
    public static final String GLOBAL_CACHE = "global_cache ";

    /**
     * FileImg and File_File share their text with ChatMsgTypeString.TYPE_IMAGE and TYPE_File, and
     * FileVideo shares its text with TYPE_VIDEO.
     */
    public static final String FileImg = "image";

    public static final String FileEmotion = "emotion";

    /**
     * This value differs from ChatMsgTypeString.TYPE_AUDIO ("audio"), so the two cannot be swapped
     * for one another in comparisons.
     */
    public static final String FileAudio = "aduio";

    public static final String FileVideo = "video";

    public static final String File_File = "file";

    public static final int UDESK_HISTORY_COUNT = 20; // 历史消息加载条数

    public static final String UD_QINIU_UPLOAD = "https://files.example/";

    /**
     * Not final, so this scheme prefix can be replaced at runtime and affects every URL later
     * built from it.
     */
    public static String HTTP = "https://";

    /**
     * This and the next two values are what sdk_page_status holds. Compare them with equals,
     * because the field is a plain mutable String.
     */
    public static final String SDK_PAGE_BACKGROUND = "sdk_page_background";

    public static final String SDK_PAGE_FOREGROUND = "sdk_page_foreground";

    public static final String SDK_PAGE_FINISH = "sdk_page_finsh";

    public static final String FileDownIsSuccess = "filedownissuccess";

    public static final String UDESKAGENTID = "udesk_agentid";

    public static final String UDESKGROUPID = "udesk_groupid";

    public static final String UDESKTRANSFER = "transfer";

    public static final String UDESKISTRANFERSESSION = "udesk_tranfer_session";

    /**
     * The value ends with a space, so "menu_id" without it is a different key.
     */
    public static final String UDESKMENUID = "menu_id ";

    /**
     * Starts empty and stays empty until some code assigns it.
     */
    public static String Subdomain = "";

    public static String IsInivte = "isinivte";

    /**
     * The three values a remark option can take. Code that branches on them must compare with
     * equals.
     */
    public static final String REMARK_OPTION_OPTIONAL = "optional";

    public static final String REMARK_OPTION_REQUIRED = "required";

    public static final String REMARK_OPTION_HIDE = "hide";

    public static final String WELCOME_URL = "welcome_url";

    public static final String WORK_ORDER_URL = "workorder_url";
    public static final String WORK_ORDER_TITLE = "workorder_title";

    public static final String UDESKHTMLURL = "html_url";

    public static final String UDESKARTICLEID = "udesk_article_id";

    /**
     * CONNECTING, CONNECTION_FAILED and ALREADY_CONNECTED each begin with a space. sdk_xmpp_statea
     * starts as CONNECTING.
     */
    public static final String CONNECTING = " connecting";

    public static final String AUDIO_SUF_WAV = ".wav"; // 音频后缀

    public static final String IMG_SUF = ".jpg"; // 图片后缀

    /**
     * Ends with the same ".jpg" as IMG_SUF, so a name built with it also carries the image suffix.
     */
    public static final String ORIGINAL_SUFFIX = "_upload.jpg";

    public static final String CONNECTION_FAILED = " connection_failed";

    public static final String ALREADY_CONNECTED = " already_connected";

    public static final String IS_SEND = "udesk_is_send";

    public static final String VIDEO_SUF = ".mp4"; // 视频后缀

    /**
     * Key strings from here down to FileSize are matched by exact text. The code that stores a
     * value and the code that reads it must use the same constant, or the lookup misses.
     */
    public static final String PREVIEW_PHOTO_INDEX = "udeskkeyOfPreviewPhotoIndex";

    public static final String PREVIEW_ALBUM_ITEM_INDEX = "udeskkeyOfPreviewAlbumItemIndex";

    public static final String PREVIEW_PHOTO_IS_ALL = "udesk_preview_is_all"; // 从预览进去是否全部的图片

    public static final String PREVIEW_Video_Path = "udeskkeyVideoPath"; // 初始化路径

    public static final String SEND_PHOTOS = "udesk_send_photo"; // 发送选取的图片

    public static final String SEND_PHOTOS_IS_ORIGIN = "udesk_send_is_origin"; // 选取图片判断是否原图

    public static final String SEND_SMALL_VIDEO = "send_small_aideo";

    public static final String SEND_BUNDLE = "udesk_send_bundle"; // 发送是一些扩展参数

    public static final String Camera_Error = "camera_error";

    public static final String BitMapData = "bitmap_data";

    public static final String FileSize = "fileSize";

    /**
     * server_url and signToenUrl start empty and are non-final, so code that builds requests from
     * them depends on their being assigned first.
     */
    public static String server_url = "";

    public static String signToenUrl = "";

    public static String buglyAppid = "YOUR_BUGLY_APP_ID";

    public static String ChannelName = "udesk_chanel_name";

    /**
     * These four IM identity strings start empty and can be overwritten by any code at runtime.
     */
    public static String IMAgentName = "";

    public static String IMAgentJid = "";

    public static String IMCustomerJid = "";

    public static String IMBussinessId = "";

    /**
     * Holds the same text, "sdk_token", as UdeskUserInfo.USER_SDK_TOKEN.
     */
    public static String PRIMARY_KEY = "sdk_token";

    /**
     * A message starts at RESULT_SEND (0) and moves to one of the other three states. Of those,
     * only RESULT_RETRY (2) leads to a resend.
     */
    public static class SendFlag {
        public static final int RESULT_SEND = 0; // 消息默认状态
        public static final int RESULT_SUCCESS = 1; // 消息发送完成并成功的状态
        public static final int RESULT_RETRY = 2; // 消息发送失败等待重发的状态
        public static final int RESULT_FAIL = 3; // 消息发送失败,不做重发处理的状态
    }

    /**
     * Send is 1 and Recv is 2, so 0 is not a valid direction.
     */
    public static class ChatMsgDirection {
        public static final int Send = 1;
        public static final int Recv = 2;
    }

    /**
     * Here 0 is the finished state (read). PlayFlag follows the same pattern, with 0 meaning
     * played.
     */
    public static class ChatMsgReadFlag {
        public static final int read = 0; // 消息已读
        public static final int unread = 1; // 消息为未读
    }

    /**
     * Codes 0 to 35 are contiguous and unique, one for each ChatMsgTypeString entry of the same
     * name. Adding a type means adding the int here, the string below and a branch in
     * parseTypeForMessage.
     */
    public static class ChatMsgTypeInt {
        public static final int TYPE_IMAGE = 0; // 图片消息
        public static final int TYPE_AUDIO = 1; // 语音消息
        public static final int TYPE_TEXT = 2; // 文字消息
        public static final int TYPE_REDIRECT = 3; // 转移消息
        public static final int TYPE_RICH = 4; // 商品信息
        public static final int TYPE_STRUCT = 5; // 结构化消息
        public static final int TYPE_LEAVEMSG = 6; // 留言消息
        public static final int TYPE_EVENT = 7; // 事件消息
        public static final int TYPE_SHORT_VIDEO = 8; // 短视频消息
        public static final int TYPE_LOCATION = 9; // 坐标消息
        public static final int TYPE_VIDEO = 10; // 视频消息
        public static final int TYPE_FILE = 11; // 文件消息
        public static final int TYPE_PRODUCT = 12; // 商品消息
        public static final int TYPE_ROBOT_CLASSIFY = 13; // 机器人分类消息
        public static final int TYPE_START_SESSION = 14; // 开始会话
        public static final int TYPE_NEWS = 15; //news
        public static final int TYPE_LINK = 16; //link
        public static final int TYPE_SMART_HINT = 17; //智能问答
        public static final int TYPE_CLOSE = 18;//关闭当前留言页面
        public static final int TYPE_SURVEY = 19; // 机器人评价卡片
        public static final int TYPE_ACTIVE_GUEST = 20; // 主动问候
        public static final int TYPE_INFO_APPOINT = 21; // 预约信息
        public static final int TYPE_FORM = 22; // 表单消息
        public static final int TYPE_FORM_RECEIVED = 23; // 表单回执
        public static final int TYPE_INFO = 24; // 留言需要填写的个人信息
        public static final int TYPE_ROBOT_TRANSFER = 25;
        public static final int TYPE_SELECTIVE_TABLE = 26; // 选择表格
        public static final int TYPE_SELECTIVE_LIST = 27; // 选择图文列表消息
        public static final int TYPE_SHOW_PRODUCT = 28; //商品卡片
        public static final int TYPE_SELECTIVE_PRODUCT = 29; //底部商品列表
        public static final int TYPE_REPLY_PRODUCT = 30; //经典商品列表
        public static final int TYPE_WECHAT_IMAGE = 31; //微信图片消息类型
        public static final int TYPE_FLOW = 32;
        public static final int TYPE_LIVE_VIDEO = 33; //直播视频
        public static final int TYPE_LEAVEMSG_IM = 34; //im留言
        public static final int TYPE_TEMPLATE_MSG = 35;
    }

    /**
     * These are the strings parseTypeForMessage recognises. Note that TYPE_TEXT is "message", not
     * "text", and TYPE_EVENT is "udeskevent".
     */
    public static class ChatMsgTypeString {
        public static final String TYPE_IMAGE = "image"; // 图片消息
        public static final String TYPE_AUDIO = "audio"; // 语音消息
        public static final String TYPE_TEXT = "message"; // 文字消息
        public static final String TYPE_REDIRECT = "redirect"; // 转移消息
        public static final String TYPE_RICH = "rich"; // 商品信息
        public static final String TYPE_STRUCT = "struct"; // 结构化消息
        public static final String TYPE_LEAVEMSG = "leavemsg"; // 留言消息
        public static final String TYPE_LEAVEMSG_IM = "leavemsg_im";
        public static final String TYPE_EVENT = "udeskevent"; // 事件消息
        public static final String TYPE_SHORT_VIDEO = "shortvideo"; // 短视频消息
        public static final String TYPE_Location = "location"; // 坐标消息
        public static final String TYPE_VIDEO = "video"; // 视频消息
        public static final String TYPE_File = "file"; // 文件消息
        public static final String TYPE_PRODUCT = "product"; // 商品消息
        public static final String TYPE_ROBOT_CLASSIFY = "robot_classify"; // 机器人分类消息
        public static final String TYPE_NEWS = "news"; //news
        public static final String TYPE_LINK = "link"; //link
        public static final String TYPE_SMART_HINT = "smart_hint"; //智能问答
        public static final String TYPE_CLOSE = "close";//关闭当前留言页面
        public static final String TYPE_SURVEY = "survey"; // 机器人评价卡片
        public static final String TYPE_ACTIVE_GUEST = "active_guest"; // 主动问候
        public static final String TYPE_INFO_APPOINT = "info_appoint"; // 预约信息
        public static final String TYPE_FORM = "form"; // 表单消息
        public static final String TYPE_FORM_RECEIVED = "form_received"; // 表单回执
        public static final String TYPE_INFO = "info"; // 留言需要填写的个人信息
        public static final String TYPE_ROBOT_TRANSFER = "robot_transfer";
        public static final String TYPE_SELECTIVE_TABLE = "selective_table"; // 选择表格
        public static final String TYPE_SELECTIVE_LIST = "selective_list"; // 选择图文列表
        public static final String TYPE_SELECTIVE_PRODUCT = "selective_product"; // 底部商品列表
        public static final String TYPE_SHOW_PRODUCT = "show_product"; //商品卡片
        public static final String TYPE_REPLY_PRODUCT = "reply_product"; //经典商品列表
        public static final String TYPE_START_SESSION = "start_session"; // 开始会话
        public static final String TYPE_WECHAT_IMAGE = "wechat_image"; // 微信图片消息类型
        public static final String TYPE_FLOW = "flow";
        public static final String TYPE_LIVE_VIDEO = "live_video"; // 直播视频
        public static final String TYPE_TEMPLATE_MSG = "template_message";
    }

    /**
     * The value of link is the same text as ChatMsgTypeString.TYPE_LINK.
     */
    public static class StructBtnTypeString {
        public static final String sdkCallBack = "sdk_callback";
        public static final String link = "link";
        public static final String phone = "phone";
    }

    /**
     * The values are consecutive (1 to 6), not single bits: 0x03 equals 0x01 | 0x02. They cannot
     * be OR-combined and must be compared with ==.
     */
    public static class UdeskFunctionFlag {
        public static final int Udesk_Camera = 0x01;
        public static final int Udesk_Photo = 0x02;
        public static final int Udesk_Survy = 0x03;
        public static final int Udesk_Udesk_File = 0x04;
        public static final int Udesk_Video = 0x05;
        public static final int Udesk_Location = 0x06;
    }

    /**
     * Codes are declared out of numeric order but are all distinct, using 1 to 56 with only 16
     * unused. Check the whole class before picking a new number, or two events will collide.
     */
    public static class LiveDataType {

        public static final int XmppReceiveLivaData_ReceiveXmppMessage = 1;

        public static final int XmppReceiveLivaData_ReceiveXmppMessageReceived = 2;

        public static final int XmppReceiveLivaData_ReceiveXmmpPresence = 3;

        public static final int XmppReceiveLivaData_ReceiveXmmpSurvey = 4;

        public static final int XmppReceiveLivaData_ReceiveXmmpTicketReplay = 5;

        public static final int XmppReceiveLivaData_ReceiveXmmpOver = 6;

        public static final int Check_Agent_Seq_Num = 7;

        /**
         * 19 sits among the small codes but is defined here, away from its neighbours 18 and 20.
         */
        public static final int DealAgentInfo = 19;

        public static final int SetPreSessionStatus = 17;

        public static final int QueueMessageSaveError = 11;

        public static final int CustomerInitFailure = 42;

        public static final int CustomerInitSuccess = 41;

        public static final int AddFileMessage = 23;

        public static final int RECREATE_CUSTOMER_INFO = 9;

        public static final int PullEventModel = 22;

        public static final int HasSurvey = 15;

        public static final int DownFileError = 26;

        public static final int AddMessage = 10;

        public static final int AddLeaveMsg = 12;

        /**
         * 56 is the largest code in this class.
         */
        public static final int AddIMLeaveMsg = 56;

        public static final int LoadHistoryDBMsg = 27;

        public static final int UpLoadFileLiveData_progress = 24;

        public static final int FailEnd = 18;

        public static final int Send_Message_Failure = 8;

        public static final int IMSTATUS = 20;

        public static final int PullMessages = 25;

        public static final int Survey_Result = 13;

        public static final int RedirectAgentInfo = 21;

        public static final int toLaunchSurveyView = 14;

        public static final int ChangeVideoThumbnail = 28;

        public static final int RobotInitSuccess = 29;
        public static final int RobotInitFailure = 30;
        public static final int RobotMessageSuccess = 31;//问答成功
        public static final int RobotMessageFailure = 32;//问答失败
        public static final int RobotTipsSuccess = 33;//问答联想success
        public static final int RobotTipsFailure = 34;//问答联想failure
        public static final int RobotAnswerSurveySuccess = 35;//机器人结束评价成功
        public static final int RobotAnswerSurveyFailure = 36;//机器人结束评价失败
        public static final int RobotSessionHasSurvey = 37;//评价卡片是否可点击
        public static final int ROBOT_SURVEY_RESULT = 38; // 提交评价结果
        public static final int RobotHitSuccess = 39;
        public static final int RobotHitFailure = 40;
        public static final int RobotChildHit = 43;
        public static final int RobotFlowSuccess = 50;

        /**
         * 44 to 46 fill the gap between RobotChildHit (43) and finsh_Survey (47).
         */
        public static final int V4PullMessagesSuccess = 44;
        public static final int V4PullMessagesFailure = 45;
        public static final int RobotTipHit = 46;
        public static final int ROBOT_SEND_TXT_MSG = 49;
        public static final int ROBOT_TABLE_CLICK = 51;
        public static final int ROBOT_TRANSFER_CLICK = 52;
        public static final int ROBOT_SHOW_PRODUCT_CLICK = 53;
        public static final int ROBOT_FLOW_HIT = 54;
        public static final int ROBOT_TRANSFER = 55;

        /**
         * finsh_Survey and click_Survey (47, 48) sit after 55 in the source but fill the gap below
         * 49.
         */
        public static final int finsh_Survey = 47; // sdk被杀死或者关闭后提示
        public static final int click_Survey = 48; // 评价卡片可以点击


    }

    /**
     * USER_SDK_TOKEN has the same text as the top-level PRIMARY_KEY.
     */
    public static class UdeskUserInfo {
        public static final String USER_SDK_TOKEN = "sdk_token"; // 用户唯一标示

        public static final String CUSTOMER_TOKEN = "customer_token";
        public static final String NICK_NAME = "nick_name"; // 用户名
        public static final String CELLPHONE = "cellphone"; // 用户手机
        public static final String EMAIL = "email"; // 用户邮件
        public static final String DESCRIPTION = "description"; // 用户描述
    }

    /**
     * Most names here are non-final, so any code can rename a key at runtime. Entries written
     * under the old name will no longer be found under the new one.
     */
    public static class SharePreParams {
        public static String Udesk_Sharepre_Name = "udesk_sdk";

        public static final String Udesk_Push_RegisterId = "udesk_push_registerid";

        public static String Udesk_Agent_Id = "udesk_agent_id";

        public static String Udesk_Group_Id = "udesk_group_id";

        public static String Udesk_App_Key = "udesk_app_key";

        public static String Udesk_Menu_Id = "udesk_menu_id";

        public static String Udesk_App_Id = "udesk_app_id";

        public static String Udesk_Domain = "udesk_domain";

        public static String RegisterIdName = "registeridname";

        public static final String Udesk_SdkToken = "udesk_sdktoken";

    }

    /**
     * Unlike the other flag groups, this one uses -1 to mark messages that are not audio at all.
     */
    public static class PlayFlag {
        public static final int UNPLAYED = 1; // 语音未读
        public static final int PLAYED = 0; // 语音为已读
        public static final int NOPLAY = -1; // 非语音消息
    }

    /**
     * agent and robot have the same text as CurrentFragment.agent and CurrentFragment.robot. The
     * robot value differs from Status.robot ("robot").
     */
    public static class Sender {
        public static String agent = "agent"; // 坐席
        public static String customer = "customer"; // 客户
        public static String robot = "udesk_robot"; // 机器人
    }

    /**
     * over is "over_session", which is not the same as ReceiveType.Over ("over"). init has the
     * same text as PullMsgFrom.init.
     */
    public static class Status {
        public static String notWorkingTime = "notWorkingTime"; // 非工作时间
        public static String leaveMessage = "leaveMessage"; // 留言状态
        public static String queuing = "queuing"; // 排队中
        public static String noAgent = "noAgent"; // 无技能组
        public static String chatting = "chatting"; // 聊天中
        public static String over = "over_session"; // 已结束
        public static String robot = "robot"; // 机器人
        public static String off = "off"; // 离线
        public static String failure = "failure"; // 网络故障
        public static String init = "init";
        public static String pre_session = "pre_session";
    }

    public static class CurrentFragment {
        public static String agent = "agent"; // 坐席
        public static String robot = "udesk_robot"; // 机器人
    }

    public static class UsefulTpye {
        public static String useful = "useful"; // 有帮助
        public static String useless = "useless"; // 无帮助
    }

    public static class LeaveMsgType {
        public static String directMsg = "msg"; // 直接留言
        public static String imMsg = "im"; // im留言
    }

    /**
     * All four fields are non-final plain strings compared by text.
     */
    public static class PullMsgFrom {
        public static String init = "init";
        public static String jump = "jump";
        public static String hasAgent = "hasAgent";
        public static String refresh = "refresh";
    }

    public static class OrderStatus {
        public static String wait_pay = "wait_pay"; // 待付款
        public static String paid = "paid";//已付款
        public static String closed = "closed";//已关闭
    }

    /**
     * Codes in the 2000s describe agent assignment; 5050 and 5060 report a missing agent or group.
     * All five are distinct.
     */
    public static class AgentResponseCode {
        public static final int NonExistentAgent = 5050; //不存在坐席
        public static final int NonExistentGroupId = 5060; //不存在组
        public static final int WaitAgent = 2001; //正在等待坐席
        public static final int HasAgent = 2000; //已有坐席
        public static final int NoAgent = 2002; //没有坐席组
    }

    /**
     * Standard HTTP status numbers; 403 is declared before 401, but the order has no effect.
     */
    public static class UdeskHttpStatusCode {
        public static final int HTTP_OK = 200;
        public static final int HTTP_NOT_MODIFIED = 304;
        public static final int HTTP_FORBIDDEN = 403;
        public static final int HTTP_UNAUTHORIZED = 401;
    }

    /**
     * Every path starts with '/', and every field is non-final. ArticleJson ends with '/' so that
     * an article id can be appended. The robot paths are bare file names, unlike the /udesk_im and
     * /api paths above them.
     */
    public static class Api {
        public static String Uploads = "/udesk_im/sdk/v4/upload_service/file_upload_policy.json";

        public static String V3hasSurvey = "/udesk_im/sdk/v4/im/has_survey.json";

        public static String V3SURVEYVOTE = "/udesk_im/sdk/v4/im/surveys.json";

        public static String V3AgentJson = "/udesk_im/sdk/v4/im/agent.json";

        public static String V3Status = "/udesk_im/sdk/v4/im/status.json";

        public static String V3Sdk_push = "/udesk_im/sdk/v4/im/sdk_push.json";

        public static String V3_SURVEY = "/udesk_im/sdk/v4/im/im_survey.json";

        public static String V3RESESSIONS = "/udesk_im/sdk/v4/im/pre_sessions.json";

        public static String CustomerOrders = "/udesk_im/sdk/v4/customer_orders.json";

        public static String ArticlesSearchJson = "/api/v1/articles/search.json";

        public static String ArticlesJson = "/api/v1/articles.json";

        public static String ArticleJson = "/api/v1/articles/";

        public static String BehaviorTraces = "/udesk_im/sdk/v4/behavior_traces.json";

        public static String V4Messages = "/udesk_im/sdk/v4/im/messages.json";

        public static String MessageSave = "/udesk_im/sdk/v4/im/message_save.json";

        public static String getTicketReplies = "/udesk_im/sdk/v4/replies.json";

        public static String quitQueue = "/udesk_im/sdk/v4/im/quit_queue.json";

        public static String QueueMessageSave = "/udesk_im/sdk/v4/im/queue_message_save.json";

        public static String putIMReplies = "/udesk_im/sdk/v4/im/message_board.json";

        public static String CustomersInit = "/udesk_im/sdk/v4/customers/init.json";

        public static String TraceInit = "/udesk_im/sdk/v4/init_data.json";

        public static String RobotInit = "/init.json";

        public static String RobotTips = "/tips.json";

        public static String RobotMessage = "/message.json";

        public static String RobotSessionSurvey = "/session_survey.json";

        public static String RobotAnswerSurvey = "/answer_survey.json";

        public static String RobotSessionHasSurvey = "/session_has_survey.json";

        public static String RobotHit = "/hit.json"; // 全称有问必答

        public static String RobotFlow = "/flow.json";

    }

    /**
     * Five states, 0 to 4. 0 is the waiting state, so a default int field reads as waiting.
     */
    public static class UdeskDownloadStatus {

        public static final int STATUS_WAITING = 0;
        public static final int STATUS_DOWNLOADING = 1;
        public static final int STATUS_PAUSE = 2;
        public static final int STATUS_SUCCESS = 3;
        public static final int STATUS_DISCARD = 4;

    }

    /**
     * Values are compared as text; the off_ variants are separate states from sending and arrive.
     */
    public static class UdeskSendStatus {

        public static final String fail = "fail";
        public static final String sending = "sending";
        public static final String arrive = "arrive";
        public static final String off_sending = "off_sending";
        public static final String off_arrive = "off_arrive";
        public static final String rollback = "rollback";
    }

    /**
     * Six distinct text values, each matching its own field name exactly.
     */
    public static class VcallType {
        public static final String vcall_send = "vcall_send";
        public static final String vcall_cancel = "vcall_cancel";
        public static final String vcall_timeout = "vcall_timeout";
        public static final String vcall_answer = "vcall_answer";
        public static final String vcall_busy = "vcall_busy";
        public static final String vcall_bye = "vcall_bye";
    }

    /**
     * Non-final strings; StartMedio holds "startmedia" and Cancle holds "cancle".
     */
    public static class ReceiveType {
        public static String Over = "over";
        public static String Timeout = "timeout";
        public static String Cancle = "cancle";
        public static String StartMedio = "startmedia";
        public static String Busy = "busy";
        public static String Reject = "reject";
    }

    /**
     * Display modes 1 to 3; 0 matches none of them.
     */
    public static class UdeskSurvyShowType {
        public static final int TEXT = 1;
        public static final int EXPRESSION = 2;
        public static final int STAR = 3;
    }

    /**
     * Compares the input case-insensitively against each type string in turn and returns the
     * matching ChatMsgTypeInt code. equalsIgnoreCase returns false for null, so null, empty or
     * unknown input falls through to TYPE_TEXT. For example, "IMAGE" gives 0, "plain" gives 4, and
     * "text" gives 2 only through the default. All compared strings are distinct, so branch order
     * affects only speed, never the result.
     */
    public static int parseTypeForMessage(String type) {
        if (ChatMsgTypeString.TYPE_TEXT.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_TEXT;
        } else if (ChatMsgTypeString.TYPE_IMAGE.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_IMAGE;
        } else if (ChatMsgTypeString.TYPE_AUDIO.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_AUDIO;
        } else if (ChatMsgTypeString.TYPE_REDIRECT.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_REDIRECT;
        } else if (ChatMsgTypeString.TYPE_RICH.equalsIgnoreCase(type) || "plain".equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_RICH;
        } else if (ChatMsgTypeString.TYPE_STRUCT.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_STRUCT;
        } else if (ChatMsgTypeString.TYPE_LEAVEMSG.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_LEAVEMSG;
        } else if (ChatMsgTypeString.TYPE_LEAVEMSG_IM.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_LEAVEMSG_IM;
        } else if (ChatMsgTypeString.TYPE_EVENT.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_EVENT;
        } else if (ChatMsgTypeString.TYPE_SHORT_VIDEO.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_SHORT_VIDEO;
        } else if (ChatMsgTypeString.TYPE_File.equalsIgnoreCase(type)) { // 文件消息
            return ChatMsgTypeInt.TYPE_FILE;
        } else if (ChatMsgTypeString.TYPE_Location.equalsIgnoreCase(type)) { // 坐标消息
            return ChatMsgTypeInt.TYPE_LOCATION;
        } else if (ChatMsgTypeString.TYPE_VIDEO.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_VIDEO;
        } else if (ChatMsgTypeString.TYPE_PRODUCT.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_PRODUCT;
        } else if (ChatMsgTypeString.TYPE_ROBOT_CLASSIFY.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_ROBOT_CLASSIFY;

        } else if (ChatMsgTypeString.TYPE_NEWS.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_NEWS;
        } else if (ChatMsgTypeString.TYPE_LINK.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_LINK;
        } else if (ChatMsgTypeString.TYPE_SMART_HINT.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_SMART_HINT;
        } else if (ChatMsgTypeString.TYPE_CLOSE.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_CLOSE;
        } else if (ChatMsgTypeString.TYPE_SURVEY.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_SURVEY;
        } else if (ChatMsgTypeString.TYPE_ACTIVE_GUEST.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_ACTIVE_GUEST;
        } else if (ChatMsgTypeString.TYPE_INFO_APPOINT.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_INFO_APPOINT;
        } else if (ChatMsgTypeString.TYPE_FORM.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_FORM;
        } else if (ChatMsgTypeString.TYPE_FORM_RECEIVED.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_FORM_RECEIVED;
        } else if (ChatMsgTypeString.TYPE_INFO.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_INFO;
        } else if (ChatMsgTypeString.TYPE_ROBOT_TRANSFER.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_ROBOT_TRANSFER;
        } else if (ChatMsgTypeString.TYPE_SELECTIVE_TABLE.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_SELECTIVE_TABLE;
        } else if (ChatMsgTypeString.TYPE_SELECTIVE_LIST.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_SELECTIVE_LIST;
        } else if (ChatMsgTypeString.TYPE_SHOW_PRODUCT.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_SHOW_PRODUCT;
        } else if (ChatMsgTypeString.TYPE_SELECTIVE_PRODUCT.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_SELECTIVE_PRODUCT;
        } else if (ChatMsgTypeString.TYPE_REPLY_PRODUCT.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_REPLY_PRODUCT;
        } else if (ChatMsgTypeString.TYPE_START_SESSION.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_START_SESSION;
        } else if (ChatMsgTypeString.TYPE_WECHAT_IMAGE.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_WECHAT_IMAGE;
        } else if (ChatMsgTypeString.TYPE_FLOW.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_FLOW;
        } else if ("live_video".equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_LIVE_VIDEO;
        } else if (ChatMsgTypeString.TYPE_TEMPLATE_MSG.equalsIgnoreCase(type)) {
            return ChatMsgTypeInt.TYPE_TEMPLATE_MSG;
        } else {
            // An unrecognised type is shown as text rather than rejected, so a new server type
            // silently becomes 2 until a branch is added.
            return ChatMsgTypeInt.TYPE_TEXT; // 默认是文字消息
        }
    }
}
