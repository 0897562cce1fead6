// Stand-in for Mojang's serialization library: builds a codec for a JSON object from its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    /** Decodes every field; a field that fails, with no default to take, fails the record. */
    private static <O> Codec<O> record(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return new Codec<>() {
            @Override
            public DataResult<O> decode(JsonElement input) {
                if (input == null || !input.isJsonObject()) {
                    return DataResult.error("Not an object: " + input);
                }
                Object[] values = new Object[fields.size()];
                List<String> errors = new ArrayList<>();
                boolean complete = true;
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> result = fields.get(i).field.decode(input.getAsJsonObject());
                    values[i] = result.partial().orElse(null);
                    result.errorMessage().ifPresent(errors::add);
                    complete &= result.isComplete();
                }
                String error = errors.isEmpty() ? null : String.join("; ", errors);
                // A failed record has no partial value here; DFU builds a partial record when
                // every field still has a partial result.
                return complete ? DataResult.mended(error, constructor.apply(values)) : DataResult.error(error);
            }

            @Override
            public DataResult<JsonElement> encode(O value) {
                JsonObject output = new JsonObject();
                for (RecordCodecBuilder<O, ?> field : fields) {
                    DataResult<JsonElement> result = field.encodeInto(value, output);
                    if (result.partial().isEmpty()) {
                        return result;
                    }
                }
                return DataResult.success(output);
            }
        };
    }

    private DataResult<JsonElement> encodeInto(O value, JsonObject output) {
        return field.encode(getter.apply(value), output);
    }

    public interface Function3<A, B, C, R> { R apply(A a, B b, C c); }
    public interface Function4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }
    public interface Function5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }
    public interface Function6<A, B, C, D, E, F, R> { R apply(A a, B b, C c, D d, E e, F f); }
    public interface Function7<A, B, C, D, E, F, G, R> { R apply(A a, B b, C c, D d, E e, F f, G g); }
    public interface Function8<A, B, C, D, E, F, G, H, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h); }
    public interface Function9<A, B, C, D, E, F, G, H, I, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i); }
    public interface Function10<A, B, C, D, E, F, G, H, I, J, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j); }
    public interface Function11<A, B, C, D, E, F, G, H, I, J, K, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k); }

    /** The fields of a record, in the order that its constructor takes them. */
    public static class Group<O> {
        final List<RecordCodecBuilder<O, ?>> fields;

        Group(RecordCodecBuilder<O, ?>... fields) {
            this.fields = List.of(fields);
        }

        Codec<O> build(Function<Object[], O> constructor) {
            return record(fields, constructor);
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Instance<O> {
        /**
         * Groups here go from two to eleven fields; DFU's Instance.group also takes a single field
         * and goes up to sixteen.
         */
        public <A, B> Group2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new Group2<>(a, b);
        }

        public <A, B, C> Group3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new Group3<>(a, b, c);
        }

        public <A, B, C, D> Group4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                        RecordCodecBuilder<O, D> d) {
            return new Group4<>(a, b, c, d);
        }

        public <A, B, C, D, E> Group5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                              RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return new Group5<>(a, b, c, d, e);
        }

        public <A, B, C, D, E, F> Group6<O, A, B, C, D, E, F> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                                    RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f) {
            return new Group6<>(a, b, c, d, e, f);
        }

        public <A, B, C, D, E, F, G> Group7<O, A, B, C, D, E, F, G> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                                          RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                                                                          RecordCodecBuilder<O, G> g) {
            return new Group7<>(a, b, c, d, e, f, g);
        }

        public <A, B, C, D, E, F, G, H> Group8<O, A, B, C, D, E, F, G, H> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                                                RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                                                                                RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h) {
            return new Group8<>(a, b, c, d, e, f, g, h);
        }

        public <A, B, C, D, E, F, G, H, I> Group9<O, A, B, C, D, E, F, G, H, I> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                                                      RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                                                                                      RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i) {
            return new Group9<>(a, b, c, d, e, f, g, h, i);
        }

        public <A, B, C, D, E, F, G, H, I, J> Group10<O, A, B, C, D, E, F, G, H, I, J> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                                                             RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                                                                                             RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i,
                                                                                             RecordCodecBuilder<O, J> j) {
            return new Group10<>(a, b, c, d, e, f, g, h, i, j);
        }

        public <A, B, C, D, E, F, G, H, I, J, K> Group11<O, A, B, C, D, E, F, G, H, I, J, K> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                                                                                   RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                                                                                                   RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i,
                                                                                                   RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k) {
            return new Group11<>(a, b, c, d, e, f, g, h, i, j, k);
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Group2<O, A, B> extends Group<O> {
        Group2(RecordCodecBuilder<O, ?>... fields) { super(fields); }
        /**
         * The instance is not used and a Codec comes back at once; in DFU, apply returns an App
         * that RecordCodecBuilder.create turns into the codec.
         */
        public Codec<O> apply(Instance<O> instance, BiFunction<A, B, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Group3<O, A, B, C> extends Group<O> {
        Group3(RecordCodecBuilder<O, ?>... fields) { super(fields); }
        public Codec<O> apply(Instance<O> instance, Function3<A, B, C, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Group4<O, A, B, C, D> extends Group<O> {
        Group4(RecordCodecBuilder<O, ?>... fields) { super(fields); }
        public Codec<O> apply(Instance<O> instance, Function4<A, B, C, D, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Group5<O, A, B, C, D, E> extends Group<O> {
        Group5(RecordCodecBuilder<O, ?>... fields) { super(fields); }
        public Codec<O> apply(Instance<O> instance, Function5<A, B, C, D, E, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Group6<O, A, B, C, D, E, F> extends Group<O> {
        Group6(RecordCodecBuilder<O, ?>... fields) { super(fields); }
        public Codec<O> apply(Instance<O> instance, Function6<A, B, C, D, E, F, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Group7<O, A, B, C, D, E, F, G> extends Group<O> {
        Group7(RecordCodecBuilder<O, ?>... fields) { super(fields); }
        public Codec<O> apply(Instance<O> instance, Function7<A, B, C, D, E, F, G, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Group8<O, A, B, C, D, E, F, G, H> extends Group<O> {
        Group8(RecordCodecBuilder<O, ?>... fields) { super(fields); }
        public Codec<O> apply(Instance<O> instance, Function8<A, B, C, D, E, F, G, H, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Group9<O, A, B, C, D, E, F, G, H, I> extends Group<O> {
        Group9(RecordCodecBuilder<O, ?>... fields) { super(fields); }
        public Codec<O> apply(Instance<O> instance, Function9<A, B, C, D, E, F, G, H, I, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Group10<O, A, B, C, D, E, F, G, H, I, J> extends Group<O> {
        Group10(RecordCodecBuilder<O, ?>... fields) { super(fields); }
        public Codec<O> apply(Instance<O> instance, Function10<A, B, C, D, E, F, G, H, I, J, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Group11<O, A, B, C, D, E, F, G, H, I, J, K> extends Group<O> {
        Group11(RecordCodecBuilder<O, ?>... fields) { super(fields); }
        public Codec<O> apply(Instance<O> instance, Function11<A, B, C, D, E, F, G, H, I, J, K, O> f) {
            return build(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9], (K) v[10]));
        }
    }
}
