/*
 * Holds one picture's usage stats; once pen or flood is 1, the setters leave it at 1.
 */
package com.fenvidex.colouring.gallery;

public final class StatRecord {
	public String filename;
	public long totalTime;
	int pen;
	int flood;
	Long id;
	
	public final void setPen(int percent) {
		if (this.pen != 1) {
			this.pen = percent;
		}
	}
		
	public final void setFlood(int percent) {
		if (this.flood != 1) {
			this.flood = percent;
		}
	}
}
