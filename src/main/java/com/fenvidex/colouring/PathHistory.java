/*
 * Keeps two parallel lists of recorded paths, main and secondary, that are added and removed only
 * as pairs, so one index addresses both halves; every method locks the instance.
 */
package com.fenvidex.colouring;

import java.util.ArrayList;

public final class PathHistory {

	private final ArrayList<RecordingPath> paths = new ArrayList<>();
	private final ArrayList<RecordingPath> secondaryPaths = new ArrayList<>();

	public final synchronized void addPair(final RecordingPath path, final RecordingPath secondaryPath) {
		this.paths.add(path);
		this.secondaryPaths.add(secondaryPath);
	}

	public final synchronized RecordingPath getPath(final int index) {
		return this.paths.get(index);
	}

	public final synchronized RecordingPath getSecondaryPath(final int index) {
		return this.secondaryPaths.get(index);
	}

	public final synchronized int size() {
		return this.paths.size();
	}

	public final synchronized boolean removeLast() {
		// only need to check one arraylist!
		if (secondaryPaths.size() != 0) {

			// remove last element
			secondaryPaths.remove(secondaryPaths.size() - 1);
			paths.remove(paths.size() - 1);
		}
		// True when the history is empty afterwards, including when it was already empty.
		return secondaryPaths.size() == 0;
	}

	public final synchronized void removeFirstPairs(int endIndex) {

		// Each pass removes index 0 and shifts the rest down; with 5 pairs and endIndex 2, the old
		// third pair becomes index 0.
		for (int i = 0; i < endIndex; i++) {
			secondaryPaths.remove(0);
			paths.remove(0);
		}
	}

}
