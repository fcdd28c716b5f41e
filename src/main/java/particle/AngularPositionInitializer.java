package particle;

import com.alsania.view.combo.flower.ComboFlowerView;

import java.util.Random;

public class AngularPositionInitializer implements ParticleInitializer {

  private float radiusMin;
  private float radiusMax;
  private int angleMin;
  private int angleMax;

  public AngularPositionInitializer(float radiusMin, float radiusMax, int angleMin, int angleMax) {
    this.radiusMin = radiusMin;
    this.radiusMax = radiusMax;
    this.angleMin = angleMin;
    this.angleMax = angleMax;

    // Negative angles are lifted by whole turns, e.g. -90 becomes 270, so the swap below compares
    // non-negative values.
    while (this.angleMin < 0) {
      this.angleMin += 360;
    }

    while (this.angleMax < 0) {
      this.angleMax += 360;
    }

    // Swapping guarantees angleMin <= angleMax, which nextInt in initialize needs.
    if (this.angleMin > this.angleMax) {
      int temp = this.angleMin;
      this.angleMin = this.angleMax;
      this.angleMax = temp;
    }
  }

  @Override
  public void initialize(ComboFlowerView p, Random random) {
    float radius = random.nextFloat() * (radiusMax - radiusMin) + radiusMin;
    int angle = angleMin;
    if (angleMax != angleMin) {
      angle += random.nextInt(angleMax - angleMin);
    }
    double angleRadians = Math.toRadians(angle);
    p.velocityX = (float) (radius * Math.cos(angleRadians));
    p.velocityY = (float) (radius * Math.sin(angleRadians));

    // Rotation is the travel angle plus 90 degrees, so the particle faces across its direction of
    // motion.
    p.rotation = angle + 90;
  }
}
