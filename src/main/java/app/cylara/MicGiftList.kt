/*
 * Holds an immutable list of NorraLiaGiftBean entries, exposed as mics.
 */
package app.cylara

import com.alsania.cylara.bean.NorraLiaGiftBean

internal class MicGiftList(val mics: List<NorraLiaGiftBean>)
