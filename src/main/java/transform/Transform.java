package transform;

import com.squareup.wire.c_2;
import com.squareup.wire.e_2;

import java.io.IOException;

import okio.ByteString;

public final class Transform extends c_2<Transform, Transform.Builder> {
  public static final e_2<Transform> ADAPTER = new TransformAdapter();

  public static final Float DEFAULT_SCALE_X = 0.0f;

  public static final Float DEFAULT_SKEW_Y = DEFAULT_SCALE_X;

  public static final Float DEFAULT_SKEW_X = DEFAULT_SKEW_Y;

  public static final Float DEFAULT_SCALE_Y = DEFAULT_SKEW_X;

  public static final Float DEFAULT_TRANSLATE_X = DEFAULT_SCALE_Y;

  public static final Float DEFAULT_TRANSLATE_Y = DEFAULT_TRANSLATE_X;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float scaleX;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float skewY;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float skewX;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float scaleY;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float translateX;

  /**
   * a,b,c,d,tx,ty
   */
  public final Float translateY;

  public Transform(Float scaleX, Float skewY, Float skewX, Float scaleY,
      Float translateX, Float translateY, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.scaleX = scaleX;
    this.skewY = skewY;
    this.skewX = skewX;
    this.scaleY = scaleY;
    this.translateX = translateX;
    this.translateY = translateY;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Transform)) return false;
    Transform o = (Transform) other;
    return b().equals(o.b())
        && zc.b_2.b(scaleX, o.scaleX)
        && zc.b_2.b(skewY, o.skewY)
        && zc.b_2.b(skewX, o.skewX)
        && zc.b_2.b(scaleY, o.scaleY)
        && zc.b_2.b(translateX, o.translateX)
        && zc.b_2.b(translateY, o.translateY);
  }

  @Override
  public int hashCode() {
    int result = d;
    if (result == 0) {
      result = b().hashCode();
      result = result * 37 + (scaleX != null ? scaleX.hashCode() : 0);
      result = result * 37 + (skewY != null ? skewY.hashCode() : 0);
      result = result * 37 + (skewX != null ? skewX.hashCode() : 0);
      result = result * 37 + (scaleY != null ? scaleY.hashCode() : 0);
      result = result * 37 + (translateX != null ? translateX.hashCode() : 0);
      result = result * 37 + (translateY != null ? translateY.hashCode() : 0);
      d = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (scaleX != null) builder.append(", a=").append(scaleX);
    if (skewY != null) builder.append(", b=").append(skewY);
    if (skewX != null) builder.append(", c=").append(skewX);
    if (scaleY != null) builder.append(", d=").append(scaleY);
    if (translateX != null) builder.append(", tx=").append(translateX);
    if (translateY != null) builder.append(", ty=").append(translateY);
    return builder.replace(0, 2, "Transform{").append('}').toString();
  }

  private static final class TransformAdapter extends e_2<Transform> {
    TransformAdapter() {
      super(com.squareup.wire.b_2.LENGTH_DELIMITED, Transform.class);
    }

    @Override
    public int k(Transform value) {
      return (value.scaleX != null ? o.l(1, value.scaleX) : 0)
          + (value.skewY != null ? o.l(2, value.skewY) : 0)
          + (value.skewX != null ? o.l(3, value.skewX) : 0)
          + (value.scaleY != null ? o.l(4, value.scaleY) : 0)
          + (value.translateX != null ? o.l(5, value.translateX) : 0)
          + (value.translateY != null ? o.l(6, value.translateY) : 0)
          + value.b().size();
    }

    @Override
    public void g(com.squareup.wire.f_2 writer, Transform value) throws IOException {
      if (value.scaleX != null) o.j(writer, 1, value.scaleX);
      if (value.skewY != null) o.j(writer, 2, value.skewY);
      if (value.skewX != null) o.j(writer, 3, value.skewX);
      if (value.scaleY != null) o.j(writer, 4, value.scaleY);
      if (value.translateX != null) o.j(writer, 5, value.translateX);
      if (value.translateY != null) o.j(writer, 6, value.translateY);
      writer.k(value.b());
    }

    @Override
    public Transform e(yc.a_2 reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.c();
      for (int tag; (tag = reader.f()) != -1;) {
        switch (tag) {
          case 1: builder.setScaleX(o.e(reader)); break;
          case 2: builder.setSkewY(o.e(reader)); break;
          case 3: builder.setSkewX(o.e(reader)); break;
          case 4: builder.setScaleY(o.e(reader)); break;
          case 5: builder.setTranslateX(o.e(reader)); break;
          case 6: builder.setTranslateY(o.e(reader)); break;
          default: {
            com.squareup.wire.b_2 fieldEncoding = reader.g();
            builder.a(tag, fieldEncoding, fieldEncoding.a().e(reader));
          }
        }
      }
      reader.d(token);
      return builder.build();
    }
  }

  public static final class Builder extends c_2.a_2<Transform, Builder> {
    public Float scaleX;

    public Float skewY;

    public Float skewX;

    public Float scaleY;

    public Float translateX;

    public Float translateY;

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setScaleX(Float scaleX) {
      this.scaleX = scaleX;
      return this;
    }

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setSkewY(Float skewY) {
      this.skewY = skewY;
      return this;
    }

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setSkewX(Float skewX) {
      this.skewX = skewX;
      return this;
    }

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setScaleY(Float scaleY) {
      this.scaleY = scaleY;
      return this;
    }

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setTranslateX(Float translateX) {
      this.translateX = translateX;
      return this;
    }

    /**
     * a,b,c,d,tx,ty
     */
    public Builder setTranslateY(Float translateY) {
      this.translateY = translateY;
      return this;
    }

    public Transform build() {
      return new Transform(scaleX, skewY, skewX, scaleY, translateX, translateY, super.b());
    }
  }
}
