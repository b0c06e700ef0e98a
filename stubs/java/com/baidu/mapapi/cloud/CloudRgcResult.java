/* Stand-in for the Baidu map SDK's CloudRgcResult: the app only names the type in its CloudListener (no cloud reverse geocoding is made). */
package com.baidu.mapapi.cloud;

public class CloudRgcResult {
}
