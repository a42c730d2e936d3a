/*
 * Holds one catalogue category: names keyed by language code, a colour string col, a numeric id,
 * and the ordered picture ids in po, which PictureCatalog.getPictureAt indexes into.
 */
package com.fenvidex.colouring.data;

import com.fenvidex.colouring.Colouring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Category {

	private static final String LOG_TAG = Category.class.getName();

	public final Map<String, String> name = new HashMap<>();
	public String col;
	public int id;
	
	public final List<String> po = new ArrayList<>();
	public boolean isNewCategory;
	
	public List<String> getCategoryPictureKeys() {
		return po;
	}

    /**
     * Falls back to the "en" entry when the current language has no name, and returns null if
     * neither entry exists.
     */
    public String getName(){
        String name = this.name.get(Colouring.getLanguageCode());
        if(name == null)
            return this.name.get("en");
        else
            return name;
    }

	public String getPictureId(int position) {
		return po.get(position);
	}
}
