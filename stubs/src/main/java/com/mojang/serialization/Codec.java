// Stand-in for DataFixerUpper's Codec: encodes a value to, and parses it from, a DynamicOps form.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                DataResult<List<T>> out = DataResult.success(new ArrayList<>());
                for (A a : input) {
                    out = out.flatMap(list -> element.encodeStart(ops, a).map(t -> {
                        list.add(t);
                        return list;
                    }));
                }
                return out.map(ops::createList);
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                // The first failing element ends decoding with a bare error message, while
                // DataFixerUpper's list codec goes on and keeps the elements that did decode as a
                // partial result.
                return ops.getList(input).flatMap(tags -> {
                    DataResult<List<A>> out = DataResult.success(new ArrayList<>());
                    for (T t : tags) {
                        out = out.flatMap(list -> element.parse(ops, t).map(a -> {
                            list.add(a);
                            return list;
                        }));
                    }
                    return out;
                });
            }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B input) {
                return base.encodeStart(ops, from.apply(input));
            }

            @Override
            public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
                return base.parse(ops, input).map(to);
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
                DataResult<Map<T, T>> out = DataResult.success(new LinkedHashMap<>());
                for (Map.Entry<K, V> e : input.entrySet()) {
                    out = out.flatMap(map -> keyCodec.encodeStart(ops, e.getKey())
                            .flatMap(k -> valueCodec.encodeStart(ops, e.getValue()).map(v -> {
                                map.put(k, v);
                                return map;
                            })));
                }
                return out.flatMap(ops::createMap);
            }

            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                // As with lists, one bad key or value fails the whole map with no partial result,
                // unlike DataFixerUpper, which keeps the entries that decoded.
                return ops.getMap(input).flatMap(entries -> {
                    DataResult<Map<K, V>> out = DataResult.success(new LinkedHashMap<>());
                    for (Map.Entry<T, T> e : entries.entrySet()) {
                        out = out.flatMap(map -> keyCodec.parse(ops, e.getKey())
                                .flatMap(k -> valueCodec.parse(ops, e.getValue()).map(v -> {
                                    map.put(k, v);
                                    return map;
                                })));
                    }
                    return out;
                });
            }
        };
    }
}
