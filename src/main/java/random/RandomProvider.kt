package random

import java.util.Random

/**
 * A RandomSource that draws from the java.util.Random its subclass gives.
 */
internal abstract class RandomProvider : RandomSource() {
    abstract val random: Random

    override fun nextInt(): Int = random.nextInt()
}
