package particle;

import com.alsania.view.combo.flower.ComboFlowerView;

import java.util.Random;

public class InvertedRangeInitializer implements ParticleInitializer {

  private float startValue;
  private float endValue;

  public InvertedRangeInitializer(float startValue, float endValue) {
    this.startValue = startValue;
    this.endValue = endValue;
  }

  @Override
  public void initialize(ComboFlowerView p, Random random) {
    // Uniform between startValue and endValue. If endValue is smaller, the range runs downward
    // rather than failing.
    p.rotationSpeed = random.nextFloat() * (endValue - startValue) + startValue;
  }
}
