/* Stand-in for Facebook Audience Network's action types. */
package com.facebook.ads.internal.util;

public class c {
    public enum a { OPEN_LINK }
}
