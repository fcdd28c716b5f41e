package com.alsania.view.combo.flower

import com.valsatia.ui.R

/**
 * The flowers a combo hit throws out, one picked at random for each flower.
 */
object FlowerResources {
    val flowerIds = intArrayOf(
        R.drawable.combo_flower_red,
        R.drawable.combo_flower_pink,
        R.drawable.combo_flower_yellow
    )
}
