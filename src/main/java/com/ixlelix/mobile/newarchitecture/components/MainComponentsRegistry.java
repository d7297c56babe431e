/*
 * Registers the app's Fabric components on a ComponentFactory through native code. The static
 * block loads "fabricjni" before any native method can run. register builds an instance whose
 * constructor calls initHybrid, which binds a native peer to the factory.
 */
package com.ixlelix.mobile.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

@DoNotStrip
public class MainComponentsRegistry {
  static {
    SoLoader.loadLibrary("fabricjni");
  }

  /**
   * Keeps a reference to the native peer that initHybrid returns for as long as this object lives.
   */
  @DoNotStrip private final HybridData mHybridData;

  @DoNotStrip
  private native HybridData initHybrid(ComponentFactory componentFactory);

  private MainComponentsRegistry(ComponentFactory componentFactory) {
    mHybridData = initHybrid(componentFactory);
  }

  @DoNotStrip
  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }
}
