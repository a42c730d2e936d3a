/*
 * Orders objects by an integer priority through compareTo, with a static table that assigns ranks
 * to pack keys.
 */
package com.fenvidex.colouring.data;

import java.util.HashMap;
import java.util.Map;

public class PackPriority implements Comparable{

	private static final String LOG_TAG = PackPriority.class.getName();
	private int priority;
	private static final Map<String, Integer> priorities;
	static {
		priorities = new HashMap<>();
		priorities.put("p0",3);
		priorities.put("p1",3);
		priorities.put("p2",3);
		priorities.put("p3",3);
		priorities.put("p4",3);
		priorities.put("p5",3);
		priorities.put("p6",3);
		priorities.put("p7",3);
		priorities.put("p8",4);
		priorities.put("p9",3);
		priorities.put("p10",3);
		priorities.put("p11",3);
		priorities.put("p12",3);
		priorities.put("p13",3);
		priorities.put("p14",3);
		priorities.put("p15",3);
		priorities.put("p16",3);
		priorities.put("p17",3);
		priorities.put("p18",3);
		priorities.put("p19",3);
		priorities.put("p20",3);
	}

	@Override
	public int compareTo(Object another) {
		PackPriority other = (PackPriority)another;
		// Subtracting the priorities gives a negative, zero or positive result; for example,
		// priorities 3 and 4 give -1, so the lower priority sorts first.
		return priority - other.priority;
	}
}
