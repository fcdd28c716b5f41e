package app.proto.entity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * Wire message with tags 1 to 5, where tag 5 is repeated. shapes is used without a null check in
 * equals, hashCode and toString.
 */
public final class FrameEntity extends Message<FrameEntity, FrameEntity.FrameEntityBuilder> {
    public static final ProtoAdapter<FrameEntity> ADAPTER = new FrameEntityAdapter();
    /**
     * This default is not applied anywhere shown. A frame decoded without tag 1 has a null alpha.
     */
    public static final Float DEFAULT_ALPHA = 0.0F;

    public final Float alpha;
    public final Layout layout;

    public final Transform transform;

    public final String clipPath;
    public final List<ShapeEntity> shapes;

    public FrameEntity(Float alpha, Layout layout, Transform transform, String clipPath, List<ShapeEntity> shapes, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.alpha = alpha;
        this.layout = layout;
        this.transform = transform;
        this.clipPath = clipPath;
        this.shapes = pe.b_2.c("shapes", shapes);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof FrameEntity)) {
            return false;
        }
        FrameEntity o = (FrameEntity) other;
        return b().equals(o.b()) && pe.b_2.b(alpha, o.alpha) && pe.b_2.b(layout, o.layout) && pe.b_2.b(transform, o.transform) && pe.b_2.b(clipPath, o.clipPath) && shapes.equals(o.shapes);
    }

    @Override
    public int hashCode() {
        // Same cached-hash scheme as AudioEntity. The shapes list is hashed directly, so its order
        // changes the result.
        int result = d;
        if (result == 0) {
            result = b().hashCode();
            result = result * 37 + (alpha != null ? alpha.hashCode() : 0);
            result = result * 37 + (layout != null ? layout.hashCode() : 0);
            result = result * 37 + (transform != null ? transform.hashCode() : 0);
            result = result * 37 + (clipPath != null ? clipPath.hashCode() : 0);
            result = result * 37 + shapes.hashCode();
            d = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (alpha != null) {
            builder.append(", alpha=");
            builder.append(alpha);
        }
        if (layout != null) {
            builder.append(", layout=");
            builder.append(layout);
        }
        if (transform != null) {
            builder.append(", transform=");
            builder.append(transform);
        }
        if (clipPath != null) {
            builder.append(", clipPath=");
            builder.append(clipPath);
        }
        // An empty list is left out. Only alpha = 0.5 gives "FrameEntity{alpha=0.5}".
        if (!shapes.isEmpty()) {
            builder.append(", shapes=");
            builder.append(shapes);
        }
        return builder.replace(0, 2, "FrameEntity{").append('}').toString();
    }

    public static final class FrameEntityBuilder extends Message.Builder<FrameEntity, FrameEntityBuilder> {
        public Float alpha;
        public Layout layout;

        public Transform transform;

        public String clipPath;


        /**
         * There is no setter for shapes. The decoder appends to this list, and build passes it to
         * the constructor.
         */
        public List<ShapeEntity> shapes = pe.b_2.e();

        public FrameEntityBuilder alpha(Float alpha) {
            this.alpha = alpha;
            return this;
        }


        public FrameEntityBuilder layout(Layout layout) {
            this.layout = layout;
            return this;
        }

        public FrameEntityBuilder transform(Transform transform) {
            this.transform = transform;
            return this;
        }

        public FrameEntityBuilder clipPath(String clipPath) {
            this.clipPath = clipPath;
            return this;
        }

        public FrameEntity build() {
            return new FrameEntity(alpha, layout, transform, clipPath, shapes, super.b());
        }
    }

    public static final class FrameEntityAdapter extends ProtoAdapter<FrameEntity> {
        public FrameEntityAdapter() {
            super(oe.a_2.LENGTH_DELIMITED, FrameEntity.class);
        }

        @Override
        public FrameEntity d(oe.c reader) throws IOException {
            FrameEntityBuilder builder = new FrameEntityBuilder();
            long token = reader.c();
            while (true) {
                int tag = reader.f();
                if (tag == -1) break;
                switch (tag) {
                    case 1:
                        builder.alpha(o.d(reader));
                        break;
                    case 2:
                        builder.layout(Layout.ADAPTER.d(reader));
                        break;
                    case 3:
                        builder.transform(Transform.ADAPTER.d(reader));
                        break;
                    case 4:
                        builder.clipPath(q.d(reader));
                        break;
                    case 5:
                        // Each tag-5 record adds one shape, so shapes keep their wire order.
                        builder.shapes.add(ShapeEntity.ADAPTER.d(reader));
                        break;
                    default:
                        oe.a_2 wireType = reader.g();
                        builder.a(tag, wireType, wireType.a().d(reader));
                        break;
                }
            }
            reader.d(token);
            return builder.build();
        }

        @Override
        public void g(oe.d_2 writer, FrameEntity value) throws IOException {
            if (value.alpha != null) o.j(writer, 1, value.alpha);
            if (value.layout != null) Layout.ADAPTER.j(writer, 2, value.layout);
            if (value.transform != null) Transform.ADAPTER.j(writer, 3, value.transform);
            if (value.clipPath != null) q.j(writer, 4, value.clipPath);
            // The list itself is never null-checked. An empty list is still passed to the writer
            // for tag 5.
            ShapeEntity.ADAPTER.a().j(writer, 5, value.shapes);
            writer.k(value.b());
        }

        @Override
        public int k(FrameEntity value) {
            int size = (value.alpha != null ? o.l(1, value.alpha) : 0);
            size += (value.layout != null ? Layout.ADAPTER.l(2, value.layout) : 0);
            size += (value.transform != null ? Transform.ADAPTER.l(3, value.transform) : 0);
            size += (value.clipPath != null ? q.l(4, value.clipPath) : 0);
            // Counts the shapes under tag 5 in the same way g writes them.
            size += ShapeEntity.ADAPTER.a().l(5, value.shapes);
            return size + value.b().size();
        }
    }
}
