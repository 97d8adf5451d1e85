// Stand-in for the ad service's view: only the type, nothing is shown.
package com.google.ads;

public class AdView {

}
