// Stand-in for DataFixerUpper's DynamicOps: builds and reads the few shapes the codecs here use.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    DataResult<String> getStringValue(T input);

    T createIntArray(int[] values);

    DataResult<int[]> getIntArray(T input);

    T createList(List<T> elements);

    DataResult<List<T>> getList(T input);

    DataResult<T> createMap(Map<T, T> entries);

    DataResult<Map<T, T>> getMap(T input);
}
