/*
 * Models one colouring picture, built either from a catalogue filename, which marks its media for
 * loading, or from a user's saved file, whose name yields the id. The files saved for a picture
 * are fetched through MediaStorageUtils on first request and kept on the object. Each completion
 * time is kept in a list that is created the first time it is asked for.
 */
package com.fenvidex.colouring.data;

import android.content.Context;

import com.fenvidex.colouring.MediaStorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Picture {
	public static final int FREE = 0;
	private static final String LOG_TAG = Picture.class.getSimpleName();

    private File[] userFilenames = null;

	private String thumb;
	private String id;
	private String name;
	private String filename;
	private int pb;
	private boolean newFlag = false;
	private int size = 1536;
	private boolean loadMedia = false;
	public String packSku;
    public long rd;
	private List<Long> completionDates;
	
	public Picture(String filename) {
		this.filename = filename;
		loadMedia = true;
	}
	
	/**
	 * Derives the id from the file name. "p12_1536.png" becomes "p12_1536_thumb", and the text
	 * before "_thumb" is cut just after its last "_1536", giving "p12_1536". A name without
	 * "_1536" instead loses its last 13 characters before "_thumb". The given file becomes the
	 * only user file.
	 */
	public Picture(File file) {
        thumb = file.getName().replace(".png", "_thumb");
        int idx = thumb.indexOf("_thumb");
        id = thumb.substring(0, idx);
        if (id.contains("_1536"))
            id = id.substring(0,id.lastIndexOf("_1536")+5);
        else
            id = id.substring(0,id.length() - 13);
        userFilenames = new File[1];
        userFilenames[0] = file;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	} 
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	/**
	 * Asks MediaStorageUtils only while no array is cached. If storage throws, an empty array is
	 * cached, so later calls do not ask again; a null result leaves the field null, so the next
	 * call retries.
	 */
	public File[] getUserFilenames(Context c) {
		if (userFilenames == null) {
			File[] f = new File[0];
			try {
				f = MediaStorageUtils.getUserPictureFiles(c, this);
			} catch (MediaStorageUtils.FileSystemNotMounted fileSystemNotMounted) {
				fileSystemNotMounted.printStackTrace();
			} catch (MediaStorageUtils.ExternalFilesDirNullException e) {
				e.printStackTrace();
			}
			if (f != null) {
				setUserFilename(f);
			}
		}
		return userFilenames;
	}
	
	public void setUserFilename(File[] filenames) {
		userFilenames = filenames;
	}
	
	/**
	 * Returns the first entry of the user file array, in whatever order that array was given.
	 */
	public File getMostRecentUserFile() {
		if (userFilenames != null && userFilenames.length != 0) {
			return userFilenames[0];
		}
		return null;
	}
	
	// thumbnail resource name, looked up in the raw resources
	public String getThumb() {
		// Built from the id on each call, so the value passed to setThumb does not affect the
		// result.
		return id + "_thumb";
	}
	
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public boolean isLoadMedia() {
		return loadMedia;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	public int getSize() {
		return size;
	}
	public int getPriceBand() {
		return pb;
	}

	public boolean hasUserPics() {
		return userFilenames != null && userFilenames.length>0;
	}
	
	public boolean isNewFlag() {
		return newFlag;
	}
	public void setNewFlag(boolean newFlag) {
		this.newFlag = newFlag;
	}

	/**
	 * Times the picture was coloured in completely. Created on first use, because the catalogue
	 * reader skips field initialisers.
	 */
	public List<Long> getCompletionDates() {
		if (completionDates == null) {
			completionDates = new ArrayList<>();
		}
		return completionDates;
	}
}
