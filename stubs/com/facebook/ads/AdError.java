// Stand-in for the Facebook Audience Network ad error (used only as a parameter type).
package com.facebook.ads;

public class AdError {
}
