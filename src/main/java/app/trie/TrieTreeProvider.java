/*
 * Contract for types that expose a map through getTrieTreeMap. The raw Map type fixes neither key
 * nor value types.
 */
package app.trie;

import java.util.Map;

public interface TrieTreeProvider {

    Map getTrieTreeMap();
}
