/*
 * Holds a set of unique tag strings in a copy-on-write set, so threads can iterate while others
 * add or remove, and renders them as one semicolon-separated string in insertion order.
 */
package com.brivirel.myclockfree.utils;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TagSet {
	private final Set<String> tags = new CopyOnWriteArraySet<>();

	public void addTag(String tagName) {
		tags.add(tagName);
	}//addTag

	public boolean isEmpty() {
		return tags.isEmpty();
	}//isEmpty

	public void removeTag(String tagName) {
		tags.remove(tagName);
	}//removeTag

	@Override public String toString() {
		// Tags added as "a", "b", then "a" again render as "a;b"; an empty set renders as an empty
		// string.
		return TextUtils.join(";", tags);
	}//toString
}//TagSet
