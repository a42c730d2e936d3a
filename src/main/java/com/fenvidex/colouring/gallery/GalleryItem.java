package com.fenvidex.colouring.gallery;

/**
 * Holder of a gallery entry's name, path and label; name is package-visible.
 */
public final class GalleryItem {
  String name;

  private String path;
  private String label;

  public GalleryItem(String name, String path, String label) {
    this.name = name;
    this.path = path;
    this.label = label;
  }

}
