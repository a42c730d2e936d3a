/*
 * Plain record of one gallery post, filled from the server listing; GalleryManager indexes it by
 * its int id as a string.
 */
package com.fenvidex.colouring.data;

public class Post {
	private static final String LOG_TAG = Post.class.getSimpleName();
	
	public int id;
	public String name;
	public String filename;
	public String customerToken;
	public String avatar;
	public String filepath;
	public long date;
	public int likes;
	public long size;
	// hidden from everyone but the posting customer
	public boolean b;
	public String picture_app_id;

}
