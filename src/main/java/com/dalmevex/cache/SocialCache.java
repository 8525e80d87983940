package com.dalmevex.cache;

import com.bfm.model.social.Social;

/**
 * Hands state between screens: a backend login made on the post screen, and the post as it was left
 * there.
 */
public class SocialCache {

    public static boolean login;

    public static Social social;
}
