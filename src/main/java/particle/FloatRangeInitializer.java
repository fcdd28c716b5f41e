package particle;

import com.alsania.view.combo.flower.ComboFlowerView;

import java.util.Random;

public class FloatRangeInitializer implements ParticleInitializer {

  private float minValue;
  private float maxValue;

  public FloatRangeInitializer(float minValue, float maxValue) {
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  @Override
  public void initialize(ComboFlowerView p, Random random) {
    // Uniform in [minValue, maxValue). For example, 0.5..1.5 gives a scale from 0.5 up to just
    // under 1.5.
    p.scale = random.nextFloat() * (maxValue - minValue) + minValue;
  }
}
