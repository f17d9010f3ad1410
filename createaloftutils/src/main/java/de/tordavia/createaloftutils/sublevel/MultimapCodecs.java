/*
 * Builds a codec that writes a Guava multimap as a map from each key to the list of its values,
 * and rebuilds a HashMultimap when reading.
 */
package de.tordavia.createaloftutils.sublevel;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.serialization.Codec;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface MultimapCodecs {
    static <K,V> Codec<Multimap<K,V>> of(Codec<K> key, Codec<V> value) {
        // Duplicate values under one key collapse on decode because HashMultimap stores each
        // key-value pair once.
        return Codec.unboundedMap(key, value.listOf().<Collection<V>>xmap(l -> l, List::copyOf)).xmap(kListMap -> {
            var kv = HashMultimap.<K, V>create();
            for (Map.Entry<K, Collection<V>> entry : kListMap.entrySet()) {
                kv.putAll(entry.getKey(), entry.getValue());
            }
            return kv;
        }, Multimap::asMap);
    }
}
