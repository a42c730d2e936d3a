package com.fenvidex.colouring.server.rest.data;

/**
 * Reply of the latest-version call; the app reads no member of it.
 */
public class Latest {
}
