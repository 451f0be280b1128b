// Stand-in for the Facebook Audience Network ad type (used only as a parameter type).
package com.facebook.ads;

public interface Ad {
}
