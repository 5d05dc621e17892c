/*
 * Picks the location backend by library name: "baidu" and "gaode" select those SDK wrappers, and
 * any other value, null included, falls back to the Android OS one, with the remaining arguments
 * passed unchanged to the chosen constructor.
 */
package com.zennomex.locationbridge;

import com.zennomex.locationbridge.baidu.BaiduLocation;
import com.zennomex.locationbridge.gaode.GaodeLocation;
import com.zennomex.locationbridge.os.AndroidOSLocation;

public class LocationFactory {

  public static final String BAIDU_MAP = "baidu";
  public static final String GAODE_MAP = "gaode";
  public static final String OS_MAP = "os";

  public static ILocation getLocation(String locationLibrary, String onceLocation, int rate, boolean enableBackgroundLocation,String coorType) {
    if (BAIDU_MAP.equals(locationLibrary)) {
      return new BaiduLocation(onceLocation, rate, enableBackgroundLocation,coorType);
    } else if (GAODE_MAP.equals(locationLibrary)) {
      return new GaodeLocation(onceLocation, rate, enableBackgroundLocation,coorType);
    } else {
      return new AndroidOSLocation(onceLocation, rate, enableBackgroundLocation, coorType);
    }
  }

}
