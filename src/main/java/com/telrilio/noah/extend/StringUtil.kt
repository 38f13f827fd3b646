/*
 * Kotlin extension functions for validating, masking, formatting and signing strings. Validators
 * reject null or blank input first, then check length before applying a regex, so the regex only
 * runs on strings of a plausible length. The masking functions call the matching validator and
 * return the input unchanged when it fails. verifyRules reads shared values from
 * CommonConfig.params to build a signature, so those params must be filled before it is called.
 */
package com.telrilio.noah.extend

import com.telrilio.noah.network.api.CommonConfig
import com.telrilio.noah.utils.MD5Utils
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLEncoder
import java.text.DecimalFormat
import java.util.regex.Pattern

/**
 * 验证手机规则正则表达式
 */
private const val REGEX_MOBILE = "^1\\d{10}$"

/**
 * 根据 验证手机规则正则表达式 验证是否是有效手机号码
 */
fun String?.isMobile(): Boolean {
    if (isNullOrBlank()) return false
    // The regex already requires 11 characters, so this check only skips the regex work for
    // strings of any other length.
    if (length != 11) return false
    return Pattern.compile(REGEX_MOBILE).matcher(this).matches()
}

/**
 * 根据  是否是有效验证码
 */
fun String?.isValidCode(): Boolean {
    if (isNullOrBlank()) return false
    if (length < 4) return false
    val regex = "^([A-Za-z0-9]){4,6}$"
    return Pattern.compile(regex).matcher(this).matches()
}

/**
 * 根据 判断是否是有效密码
 */
fun String?.isValidPassword(): Boolean {
    if (isNullOrEmpty()) return false
    return length in 6..18
}


/**
 * Accepts 17 digits followed by a digit or an uppercase X, or exactly 15 digits; a lowercase x is
 * rejected.
 */
private const val REGEX_ID_CARD_NO = "([0-9]{17}([0-9]|X))|([0-9]{15})"

/**
 * 身份证号码验证：号码长度为 15 位或 18 位，且符合号码格式
 */
fun String?.isIdCardNo(): Boolean {
    if (isNullOrBlank()) return false
    if (length != 18 && length != 15) return false
    return Pattern.compile(REGEX_ID_CARD_NO).matcher(this).matches()
}

private val REGEX_BANK_CARD_NO = "\\d+$".toRegex()

/**
 * 银行卡号码验证：长度 15 ~ 19 位，末位为校验位
 */
fun String?.isBankCardNo(): Boolean {
    if (isNullOrBlank()) return false
    if (length < 15 || length > 19) return false
    // The last character is the check digit, so only the digits before it go into the Luhn sum,
    // and each of them must be a digit.
    val substring = substring(0, length - 1)
    if (!REGEX_BANK_CARD_NO.matches(substring)) return false

    val chars = substring.trim().toCharArray()
    val bit = chars.foldRightIndexed(0) { index, char, acc ->
        var data = Character.digit(char, 10)
        // 从右往左数，偶数位（从 0 开始）乘 2
        if ((chars.size - 1 - index) % 2 == 0) {
            data *= 2
            // A doubled value above 9 is reduced to the sum of its digits, e.g. 7 doubled is 14,
            // which counts as 1 + 4 = 5.
            data = data.div(10) + data % 10
        }
        // 十位相加 + 个位相加
        acc + data
    }.rem(10).let {
        if (it == 0) return@let 0
        10 - it
    }.let {
        // 校验位计算
        Character.forDigit(it, 10)
    }
    return bit == this[length - 1]
}

/**
 * 签名：applicationSourceNo|bizChannel|原字符串|deviceId|imei|DES 的 MD5 值（deviceId、imei 为空时不拼接）
 */
fun String.verifyRules(): String {
    val stringBuffer = StringBuffer()
    stringBuffer.append(CommonConfig.params["applicationSourceNo"])
    stringBuffer.append("|")
    stringBuffer.append(CommonConfig.params["bizChannel"])
    stringBuffer.append("|")
    stringBuffer.append(this)
    stringBuffer.append("|")
    val deviceId = CommonConfig.params["deviceId"]
    if (!deviceId.isNullOrBlank()) {
        stringBuffer.append(deviceId)
        stringBuffer.append("|")
    }
    val imei = CommonConfig.params["imei"]
    if (!imei.isNullOrBlank()) {
        stringBuffer.append(imei)
        stringBuffer.append("|")
    }
    // The hash input always ends with the fixed DES suffix; the deviceId and imei segments are
    // skipped when blank, so the number of pipes varies.
    return MD5Utils.MD5(stringBuffer.append("DES").toString())
}

/**
 * 手机脱敏方法
 */
fun String.desensitizationMobile(): String {
    if (!this.isMobile()) return this
    val headNum = substring(0, 3)
    val tailNum = substring(length - 4, length)
    return "$headNum****$tailNum"
}

/**
 * 身份证脱敏方法
 */
fun String.desensitizationIdCardNo(): String {
    if (!isIdCardNo()) return this
    // Keeps the first eight and last four characters and masks each character between them, so 18
    // characters yield six asterisks and 15 yield three.
    return replace("(?<=\\w{8})\\w(?=\\w{4})".toRegex(), "*")
}

/**
 * recharge - 储蓄卡
 * credit - 信用卡
 */
fun String.bankCardType(): String {
    return when (this) {
        "recharge" -> "储蓄卡"
        "credit" -> "信用卡"
        else -> ""
    }
}

/**
 *  获取后四位
 */
fun String.desensitizationBankCardNo(): String {
    if (length > 4) {
        return substring(length - 4)
    }
    return this
}

/**
 * add thousands separator
 */
fun String.currencySeparator(): String = DecimalFormat(",###")
    .format(BigDecimal(this))

/**
 * 根据  解析 rmb 格式 默认不做格式转化
 * @param digits 小数位数 小于 0 不展示格式转化 等于 0 展示整数 其他展示小数点后对应位数 （注意 小数处理方式：四舍五入）
 *
 * 注意  使用 RoundingMode.HALF_UP 方式 4 舍 5 入
 */
fun String.showRMB(digits: Int = -1): String {
    if (length == 0) return "¥ 0"
    if (digits < 0) return "¥ $this"
    val value = BigDecimal(this)
    // The optional # places drop trailing zeros: with digits 2, 3.456 formats as ¥ 3.46 but 3.5
    // stays ¥ 3.5. BigDecimal throws on non-numeric text.
    var decimal = "###0"
    if (digits != 0) {
        val buffer = StringBuilder()
        buffer.append("###0.")
        for (i in 0 until digits) {
            buffer.append("#")
        }
        decimal = buffer.toString()
    }
    val bigDecimal = DecimalFormat(decimal)
    bigDecimal.roundingMode = RoundingMode.HALF_UP
    return "¥ ${bigDecimal.format(value)}"
}

/**
 * 将http 转化为 https
 */
fun String.httpsUrl(): String = if (startsWith("http://")) replace("http://", "https://") else this

/**
 *  将 '~' 替换为 '-'，'*' 替换为空格
 */
fun String.filterSpecialChar(): String {
    val stringBuilder = StringBuilder()
    for (element in this) {
        when (element) {
            '~' -> {
                stringBuilder.append('-')
            }
            '*' -> {
                stringBuilder.append(' ')
            }
            else -> {
                stringBuilder.append(element)
            }
        }
    }
    return stringBuilder.toString()
}

/**
 * 地址编码
 */
fun String.fitEncodeSpecial(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")
