package particle;

import com.alsania.view.combo.flower.ComboFlowerView;

import java.util.Random;

public interface ParticleInitializer {
	/**
	 * Writes randomized fields onto the given particle, drawing only from the supplied Random.
	 */
	void initialize(ComboFlowerView particle, Random random);
}
