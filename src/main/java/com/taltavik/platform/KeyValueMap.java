package com.taltavik.platform;

import java.util.HashMap;

/**
 * An in-memory map (not persistent).
 */
public class KeyValueMap<K, V> extends HashMap<K, V> {
}
