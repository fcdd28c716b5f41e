/*
 * Turns one IM SDK message into a display model for a chat list. The private constructor leaves
 * the companion's parse as the only way to build one. parse picks the first element present, in
 * this order: custom, text, image, video, sound. It fills msgShow, msgContent, msgType and any
 * parsed object, then reads official, system and tip details from the parsed cloud custom data
 * through MsgBeanUtils. The media beans receive the parser only after its message field is set.
 */
package com.alsania.im.bean

import com.blankj.utilcode.util.GsonUtils
import com.tencent.imsdk.v2.V2TIMMessage
import java.io.Serializable

/**
 * 用于解析消息
 *
 */
class MsgParser private constructor() : Serializable {
    /**
     * Null only when parse was given null; getFaceUrl and isFailMsg both depend on this.
     */
    var message: V2TIMMessage? = null

    /**
     * 消息类型
     */
    var msgType: Int = 900

    /**
     * 消息内容
     */
    var msgContent: String = ""


    var tempStatus = 0


    /**
     * Set from the inverse of the SDK's isSelf flag, so it is true for messages sent by someone
     * else.
     */
    var isLeft: Boolean = false

    /**
     * Stays false unless cloud custom data parsed into ccdObj.
     */
    var isOfficial = false
    /**
     * Built from msgContent after the type branches have rewritten it, and only when ccdObj is
     * non-null.
     */
    var sysMsg: SYSMessage? = null
    /**
     * Stays empty unless MsgBeanUtils reports the cloud data as a tip.
     */
    var tip: String = ""
    var showTime = false
    var roomId = 0

    /**
     * 显示的消息
     */
    var msgShow: String = ""

    /**
     * 自定义消息对象，类似预制的控件数据
     */
    var obj: Any? = null

    /**
     * 自定义消息对象，类似预制的控件数据
     */
    var ccdObj: Any? = null

    /**
     * 图片消息
     */
    var imageMessageBean: ImageMessageBean? = null

    /**
     * 视频消息
     */
    var videoMessageBean: VideoMessageBean? = null

    /**
     * 语音消息
     */
    var soundMessageBean: SoundMessageBean? = null

    /**
     * 是否展示
     */
    var showMsg = false

    /**
     * 额外跳转的地址
     */
    var redirectUrl = ""

    fun getFaceUrl(): String? {
        return if (message != null) message!!.faceUrl else null
    }

    /**
     * A parser without a message counts as failed, so parse(null) gives true here.
     */
    fun isFailMsg(): Boolean {
        return if (message == null) {
            true
        } else message!!.status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL
    }

    /**
     * Leads with a newline and leaves out media beans, tip, sysMsg and the official flag.
     */
    override fun toString(): String {
        return "\nMsgParser(" +
                "msgType=$msgType, " +
                "msgContent='$msgContent', " +
                "message=$message, " +
                "isLeft=$isLeft, " +
                "showTime=$showTime, " +
                "msgShow='$msgShow', " +
                "obj=$obj, " +
                "ccdObj=$ccdObj" +
                ")"
    }


    @Suppress("DEPRECATION")
    companion object {
        fun parse(message: V2TIMMessage?): MsgParser {
            val parser = MsgParser()
            // A null message returns the defaults: msgType 900 and empty text.
            if (message == null) {
                return parser
            }
            parser.message = message
            parser.isLeft = !message.isSelf
            when {
                // First pass over the cloud data; a JSON error yields a null ccdObj instead of an
                // exception.
                message.cloudCustomData.isNotEmpty() -> parser.ccdObj = runCatching {
                    GsonUtils.fromJson(message.cloudCustomData ?: "", ImageCCDBean::class.java)
                }.getOrNull()
            }
            // Stays 900 for plain text, for custom type 900, for unknown custom types and when
            // custom parsing throws.
            var type = 900
            // Only the first matching branch runs, so a message with a custom element never
            // reaches the text branch.
            when {
                message.customElem != null -> {
                    try {
                        // Decodes the custom payload bytes as UTF-8, then maps the JSON onto
                        // CustomerMsgBean.
                        val dataStr = String(message.customElem.data)
                        val myMessage = GsonUtils.fromJson(dataStr, CustomerMsgBean::class.java)
                        // Holds the inner data string that the gift and warning branches parse
                        // next.
                        parser.msgContent = myMessage.data
                        when (myMessage.type) {
                            900 -> {
                                parser.msgShow = message.textElem.text
                                parser.msgContent = message.textElem.text
                                when {
                                    // This second parse has no runCatching, so a JSON error lands
                                    // in the catch below and blanks the text.
                                    message.cloudCustomData.isNotEmpty() -> parser.ccdObj =
                                        message.cloudCustomData?.let {
                                            GsonUtils.fromJson(
                                                it,
                                                ImageCCDBean::class.java
                                            )
                                        }
                                }
                            }
                            3 -> {
                                val gift = GiftMsgBean.from(parser.msgContent)
                                parser.obj = gift
                                // A gift named Rose shows as "送出Rose".
                                parser.msgShow =
                                    String.format("送出%s", gift?.giftName)
                                type = 3
                            }
                            500 -> {
                                val warn = WarningMsgBean.from(parser.msgContent)
                                parser.obj = warn
                                // Unlike 501 and 506, msgContent keeps the raw data string here
                                // and only msgShow gets the warning text.
                                parser.msgShow = warn?.stringShow.toString()
                                type = myMessage.type
                            }
                            501 -> {
                                val warn = WarningMsgBean.from(parser.msgContent)
                                parser.obj = warn
                                parser.msgContent = warn?.stringShow?.toString() ?: ""
                                parser.msgShow = warn?.stringShow?.toString() ?: ""
                                type = myMessage.type
                            }
                            400 -> {
                                // Keeps type 400 but shows no text.
                                parser.msgShow = ""
                                type = myMessage.type
                            }
                            505 -> {
                                val warn = WarningMsgBean.from(parser.msgContent)
                                parser.obj = warn
                                // Text is shown only when the warning's showMsg flag is true.
                                // Voice messages also use type 505, so check soundMessageBean to
                                // tell them apart.
                                if (warn?.showMsg == true) {
                                    parser.msgShow = warn.stringShow.toString()
                                    parser.msgContent = warn.stringShow.toString()
                                } else {
                                    parser.msgShow = ""
                                    parser.msgContent = ""
                                }
                                type = myMessage.type
                            }
                            506 -> {
                                val warn = WarningMsgBean.from(parser.msgContent)
                                parser.obj = warn
                                parser.msgContent = warn?.stringShow?.toString() ?: ""
                                parser.msgShow = warn?.stringShow?.toString() ?: ""
                                type = myMessage.type
                            }
                            504 -> {
                                parser.obj =
                                    GsonUtils.fromJson(myMessage.data, InvisibleMsgBean::class.java)
                                parser.msgShow = "[消息提醒]"
                                parser.msgContent = "[消息提醒]"
                                type = 504
                            }
                            else -> {
                                parser.msgShow = ""
                                parser.msgContent = ""
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure while decoding or mapping leaves type at 900 with blank
                        // text.
                        e.printStackTrace()
                        parser.msgShow = ""
                        parser.msgContent = ""
                    }
                }
                message.textElem != null -> {
                    parser.msgShow = message.textElem.text
                    parser.msgContent = message.textElem.text
                    when {
                        message.cloudCustomData.isNotEmpty() -> parser.ccdObj = message.cloudCustomData?.let {
                            runCatching {
                                GsonUtils.fromJson(
                                    it,
                                    ImageCCDBean::class.java
                                )
                            }.getOrNull()
                        }
                    }
                }
                message.imageElem != null -> {
                    // Media codes: image 401, video 503, sound 505.
                    type = 401
                    parser.imageMessageBean = ImageMessageBean()
                    // message was assigned earlier, so the bean can read it through the parser it
                    // is given.
                    parser.imageMessageBean!!.onProcessMessage(parser)
                    parser.msgShow = "[图片]"
                    parser.msgContent = "[图片]"
                }
                message.videoElem != null -> {
                    type = 503
                    parser.videoMessageBean = VideoMessageBean()
                    parser.videoMessageBean!!.onProcessMessage(parser)
                    parser.msgShow = "[视频]"
                    parser.msgContent = "[视频]"
                }
                message.soundElem != null -> {
                    type = 505
                    parser.soundMessageBean = SoundMessageBean()
                    parser.soundMessageBean!!.onProcessMessage(parser)
                    parser.msgShow = "[语音]"
                    parser.msgContent = "[语音]"
                }
                else -> {
                    // Type stays 900 for messages with no supported element.
                    parser.msgShow = "[不支持的消息]"
                    parser.msgContent = "[不支持的消息]"
                }
            }
            parser.msgType = type
            // Runs only when some cloud data parsed; for an image, getSysMsg receives "[图片]".
            if (parser.ccdObj != null) {
                parser.isOfficial = MsgBeanUtils.isOfficial(parser.ccdObj)
                parser.sysMsg = MsgBeanUtils.getSysMsg(parser.msgContent)
                if (MsgBeanUtils.isTip(parser.ccdObj)) {
                    parser.tip = MsgBeanUtils.getTip(parser.ccdObj)
                }
            }
            return parser
        }
    }


}
