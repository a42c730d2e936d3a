package com.fenvidex.colouring.gallery;

/**
 * Holder of a posting customer's name, avatar and customer token; name is package-visible.
 */
public final class GalleryItem {
  String name;

  private String avatar;
  private String customerToken;

  public GalleryItem(String name, String avatar, String customerToken) {
    this.name = name;
    this.avatar = avatar;
    this.customerToken = customerToken;
  }

}
