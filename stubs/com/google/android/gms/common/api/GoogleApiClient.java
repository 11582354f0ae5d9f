// Stand-in for Google Play services' GoogleApiClient: the signed-in client that the GameHelper
// stand-in hands to the Games stand-in.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
