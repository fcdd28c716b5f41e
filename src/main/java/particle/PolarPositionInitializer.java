package particle;

import com.alsania.view.combo.flower.ComboFlowerView;

import java.util.Random;

public class PolarPositionInitializer implements ParticleInitializer {

  private float radiusMin;
  private float radiusMax;
  private int angleMin;
  private int angleMax;

  public PolarPositionInitializer(float radiusMin, float radiusMax, int angleMin, int angleMax) {
    this.radiusMin = radiusMin;
    this.radiusMax = radiusMax;
    this.angleMin = angleMin;
    this.angleMax = angleMax;
  }

  @Override
  public void initialize(ComboFlowerView p, Random random) {
    // Requires angleMax >= angleMin. Equal bounds skip nextInt, which throws on a zero bound. The
    // upper bound is exclusive, so 0..90 yields 0..89.
    int angleDeg = angleMax == angleMin ? angleMin : (random.nextInt(angleMax - angleMin) + angleMin);
    float angle = (float) (angleDeg * Math.PI / 180);
    float radius = random.nextFloat() * (radiusMax - radiusMin) + radiusMin;

    p.offsetX = (float) (radius * Math.cos(angle));
    p.offsetY = (float) (radius * Math.sin(angle));
  }
}
