// Stand-in for the mobile-ads SDK's ad request; it carries nothing, as there is no ad network here.
package com.google.android.gms.ads;

public class d_2 {
}
