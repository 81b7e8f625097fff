package com.facebook.ads;

/** Stand-in for Facebook Audience Network's ad: no ad network is reached. */
public interface Ad {
}
