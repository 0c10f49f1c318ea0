// Stand-in for the AdMob ad request (carries nothing).
package com.google.ads;

public class AdRequest {
}
