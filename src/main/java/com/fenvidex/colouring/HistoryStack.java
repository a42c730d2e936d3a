package com.fenvidex.colouring;

import java.util.ArrayList;

/**
 * Undo history of fill actions, newest at the end. Every method takes the instance lock.
 */
final class HistoryStack {

	/**
	 * Store the history in an arraylist and use it as a stack.
	 */
	private final ArrayList<FillAction> items = new ArrayList<FillAction>();
	
	/**
	 * Push a fill action onto the history stack.
	 * @param action The fill action.
	 */
	public synchronized void push(final FillAction action) {
		items.add(action);
	}
	
	/**
	 * Peek at the number of items in the stack.
	 * @return The number of items on the stack.
	 */
	public synchronized int size() {
		return items.size();
	}
	
	/**
	 * Pop the fill action off the history stack.
	 * @return The fill action.
	 */
	public synchronized FillAction pop() {
		// An empty stack gives null rather than throwing.
		if (items.size() == 0) {
			return null;
		} else {
			final FillAction action = items.get(items.size() - 1);
			items.remove(items.size() - 1);
			return action;
		}
	}
	
	/**
	 * Drop oldest items.
	 * @param numberToRemove The number of items to remove.
	 */
	public synchronized void dropOldest(final int numberToRemove) {
		// Removes from the front, shifting the rest each time. Asking for more than size() throws
		// IndexOutOfBoundsException; zero or less removes nothing.
		for (int i = 0; i < numberToRemove; i++) {
			items.remove(0);
		}
	}
}
