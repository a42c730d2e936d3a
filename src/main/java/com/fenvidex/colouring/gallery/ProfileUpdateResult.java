package com.fenvidex.colouring.gallery;

/**
 * Reply of the avatar and alias calls: the stored avatar path or the new name.
 */
public class ProfileUpdateResult {
    private String name;

    public String getName() {
        return name;
    }
}
