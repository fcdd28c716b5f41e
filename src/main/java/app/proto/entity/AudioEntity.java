package app.proto.entity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import java.io.IOException;

import okio.ByteString;

/**
 * Wire message with tags 1 to 5. Absent fields stay null. The DEFAULT_ constants are not applied
 * by the constructor or the builder.
 */
public final class AudioEntity extends Message<AudioEntity, AudioEntity.AudioEntityBuilder> {
    public static final ProtoAdapter<AudioEntity> ADAPTER = new AudioEntityAdapter();

    public static final Integer DEFAULT_START_FRAME = 0;

    public static final Integer DEFAULT_END_FRAME = 0;

    public static final Integer DEFAULT_START_TIME = 0;

    public static final Integer DEFAULT_TOTAL_TIME = 0;

    public final String audioKey;

    public final Integer startFrame;

    public final Integer endFrame;

    public final Integer startTime;

    public final Integer totalTime;

    public AudioEntity(String audioKey, Integer startFrame, Integer endFrame, Integer startTime, Integer totalTime, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.audioKey = audioKey;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startTime = startTime;
        this.totalTime = totalTime;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof AudioEntity)) {
            return false;
        }
        AudioEntity o = (AudioEntity) other;
        // Every field takes part, along with b(), so equals stays consistent with hashCode below.
        return b().equals(o.b()) && pe.b_2.b(audioKey, o.audioKey) && pe.b_2.b(startFrame, o.startFrame) && pe.b_2.b(endFrame, o.endFrame) && pe.b_2.b(startTime, o.startTime) && pe.b_2.b(totalTime, o.totalTime);
    }

    @Override
    public int hashCode() {
        // d caches the hash, and 0 means not yet computed. A message whose hash really is 0 is
        // recomputed on each call. The fields are final, so a cached value stays valid.
        int result = d;
        if (result == 0) {
            result = b().hashCode();
            // Each step multiplies by 37 and adds the next field's hash. Starting from 0, with
            // only startFrame = 1 set, the result is 1 × 37³ = 50653.
            result = result * 37 + (audioKey != null ? audioKey.hashCode() : 0);
            result = result * 37 + (startFrame != null ? startFrame.hashCode() : 0);
            result = result * 37 + (endFrame != null ? endFrame.hashCode() : 0);
            result = result * 37 + (startTime != null ? startTime.hashCode() : 0);
            result = result * 37 + (totalTime != null ? totalTime.hashCode() : 0);
            d = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (audioKey != null) {
            builder.append(", audioKey=");
            builder.append(audioKey);
        }
        if (startFrame != null) {
            builder.append(", startFrame=");
            builder.append(startFrame);
        }
        if (endFrame != null) {
            builder.append(", endFrame=");
            builder.append(endFrame);
        }
        if (startTime != null) {
            builder.append(", startTime=");
            builder.append(startTime);
        }
        if (totalTime != null) {
            builder.append(", totalTime=");
            builder.append(totalTime);
        }
        // Every field appends ", name=value", and replace(0, 2, ...) swaps the leading ", " for
        // the class name. Only startFrame = 3 gives "AudioEntity{startFrame=3}". With no fields
        // set, the end index is clamped, giving "AudioEntity{}".
        return builder.replace(0, 2, "AudioEntity{").append('}').toString();
    }

    public static final class AudioEntityBuilder extends Message.Builder<AudioEntity, AudioEntityBuilder> {
        public String audioKey;
        public Integer startFrame;
        public Integer endFrame;
        public Integer startTime;
        public Integer totalTime;

        public AudioEntityBuilder audioKey(String audioKey) {
            this.audioKey = audioKey;
            return this;
        }

        public AudioEntityBuilder startFrame(Integer startFrame) {
            this.startFrame = startFrame;
            return this;
        }

        public AudioEntityBuilder endFrame(Integer endFrame) {
            this.endFrame = endFrame;
            return this;
        }

        public AudioEntityBuilder startTime(Integer startTime) {
            this.startTime = startTime;
            return this;
        }

        public AudioEntityBuilder totalTime(Integer totalTime) {
            this.totalTime = totalTime;
            return this;
        }

        public AudioEntity build() {
            return new AudioEntity(audioKey, startFrame, endFrame, startTime, totalTime, super.b());
        }
    }

    public static final class AudioEntityAdapter extends ProtoAdapter<AudioEntity> {
        public AudioEntityAdapter() {
            super(oe.a_2.LENGTH_DELIMITED, AudioEntity.class);
        }

        @Override
        public AudioEntity d(oe.c reader) throws IOException {
            AudioEntityBuilder builder = new AudioEntityBuilder();
            // The token from reader.c() is handed back to reader.d after the loop. Keep the two
            // paired around the field loop.
            long token = reader.c();
            while (true) {
                int tag = reader.f();
                if (tag == -1) break;
                switch (tag) {
                    case 1:
                        builder.audioKey(q.d(reader));
                        break;
                    case 2:
                        builder.startFrame(e.d(reader));
                        break;
                    case 3:
                        builder.endFrame(e.d(reader));
                        break;
                    case 4:
                        builder.startTime(e.d(reader));
                        break;
                    case 5:
                        builder.totalTime(e.d(reader));
                        break;
                    // Tags other than 1 to 5 are not an error. They are read by their wire type
                    // and passed to builder.a. A new field needs a case here and matching lines in
                    // g and k.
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
        public void g(oe.d_2 writer, AudioEntity value) throws IOException {
            // Tag numbers must match the ones decoded in d. Null fields are skipped here and
            // counted as 0 in k.
            if (value.audioKey != null) q.j(writer, 1, value.audioKey);
            if (value.startFrame != null) e.j(writer, 2, value.startFrame);
            if (value.endFrame != null) e.j(writer, 3, value.endFrame);
            if (value.startTime != null) e.j(writer, 4, value.startTime);
            if (value.totalTime != null) e.j(writer, 5, value.totalTime);
            writer.k(value.b());
        }

        @Override
        public int k(AudioEntity value) {
            // This must add up exactly what g writes, field for field.
            int size = (value.audioKey != null ? q.l(1, value.audioKey) : 0);
            size += (value.startFrame != null ? e.l(2, value.startFrame) : 0);
            size += (value.endFrame != null ? e.l(3, value.endFrame) : 0);
            size += (value.startTime != null ? e.l(4, value.startTime) : 0);
            size += (value.totalTime != null ? e.l(5, value.totalTime) : 0);
            return size + value.b().size();
        }
    }
}
