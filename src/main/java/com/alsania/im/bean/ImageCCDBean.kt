package com.alsania.im.bean

import java.io.Serializable

/**
 * When a key is absent, numbers stay 0, except popupDuration, which stays 8. Text fields stay ""
 * and isTip stays false, but an explicit JSON null sets them to null.
 */
class ImageCCDBean : Serializable {
  /**
   * the role type [1用户、2主播]
   */
  var role = 0

  /**
   * type [1普通图片文件 2:动作交互图片 3动态表情 5屏蔽图片 6表情包解密key ]
   */
  var type = 0

  /**
   * 弹窗提示信息[1弹出类型、0不弹出]
   */
  var showPopup = 0

  /**
   * 快捷发送
   */
  var quickState = 0
  var popupDuration = 8

  /**
   * 语音内容
   */
  var audioText: String? = ""
  var text: String? = ""

  /**
   * 提示文案
   */
  var tip: String? = ""

  /**
   * 图片文件名称
   */
  var message: String? = ""

  /**
   * 替换标签
   */
  var tag: String? = ""
  var isTip: Boolean? = false
}
