// Stand-in for the Facebook SDK (not rebuilt): the signed-in user.
package com.facebook.model;

public class GraphUser {
}
