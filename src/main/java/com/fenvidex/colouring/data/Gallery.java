/*
 * Describes one gallery of posts. Its ordered post id strings in po are turned into Post objects
 * through GalleryManager's id index, and GalleryManager loads the dynamic galleries separately for
 * each customer.
 */
package com.fenvidex.colouring.data;

import com.fenvidex.colouring.Colouring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Gallery {

	private static final String LOG_TAG = Gallery.class.getName();

	private final Map<String, String> name = new HashMap<>();
	public String col;
	public int id;
	public boolean dynamic;
	
	public final List<String> po = new ArrayList<>();

    public String getName(){
        String name = this.name.get(Colouring.getLanguageCode());
        if(name == null)
            return this.name.get("en");
        else
            return name;
    }

	public String getPostId(int position) {
		return po.get(position);
	}
	
	/**
	 * Returns null when the id is not in GalleryManager's index, for example for a hidden post
	 * removed during loading.
	 */
	public Post getPostForPosition(int position) {
		String postId = getPostId(position);
		Post post = GalleryManager.getPostById(postId);
		return post;
	}
}
