package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the PackageList that React Native's autolinking generates at build time: the app
 * links no native libraries, so the list holds React Native's own main package only.
 */
public class PackageList {
  /**
   * This stub ignores the host; React Native's generated list keeps it.
   */
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(new MainReactPackage()));
  }
}
