package com.fenvidex.colouring.server.rest.data;

import java.util.List;

/**
 * The customers a client follows.
 */
public class Followers {
    public List<Follower> followers;
}
