// Stand-in for the Facebook SDK (not rebuilt): the reply that comes with a request's result.
package com.facebook;

public class Response {
}
