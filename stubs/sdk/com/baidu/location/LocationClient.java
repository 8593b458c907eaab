// Stand-in for the Baidu location SDK's LocationClient. The app only declares a field of this
// type (EditeAddressActivity); Baidu's location service is out of reach here.
package com.baidu.location;

public class LocationClient {
}
