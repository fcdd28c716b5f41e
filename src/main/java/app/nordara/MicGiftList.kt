package app.nordara

import com.alsania.cylara.bean.NorraLiaGiftBean

/**
 *
 * 麦位礼物对象
 *
 */
class MicGiftList(val mics: List<NorraLiaGiftBean>)
