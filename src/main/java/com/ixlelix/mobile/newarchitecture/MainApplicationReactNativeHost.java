/*
 * Configures the React Native host: developer support is off, the JavaScript entry module is
 * "index", and the package list is the autolinked packages plus the time-tracking package. It also
 * supplies a builder for the app's TurboModule delegate. Its JSI package holds a single spec,
 * which builds a Fabric UI manager provider from a component factory filled by the core and app
 * registries, with view managers taken from this host's instance manager.
 */
package com.ixlelix.mobile.newarchitecture;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.EmptyReactNativeConfig;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.ixlelix.mobile.newarchitecture.components.MainComponentsRegistry;
import com.ixlelix.mobile.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;
import com.ixlelix.mobile.timeTracking.TimeTrackingPackage;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
  public MainApplicationReactNativeHost(Application application) {
    super(application);
  }

  @Override
  public boolean getUseDeveloperSupport() {
    return false;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    @SuppressWarnings("UnnecessaryLocalVariable")
    List<ReactPackage> packages = new PackageList(this).getPackages();
    // Appended after the autolinked packages, so it comes last in the list the host receives.
    packages.add(new TimeTrackingPackage());
    return packages;
  }

  @Override
  protected String getJSMainModuleName() {
    return "index";
  }

  @Override
  protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
    // The delegate built here is the one that loads the app's own native module library before
    // modules are created.
    return new MainApplicationTurboModuleManagerDelegate.Builder();
  }

  @Override
  protected JSIModulePackage getJSIModulePackage() {
    return new JSIModulePackage() {
      @Override
      public List<JSIModuleSpec> getJSIModules(final ReactApplicationContext reactApplicationContext, final JavaScriptContextHolder jsContext) {
        final List<JSIModuleSpec> specs = new ArrayList<>();
        specs.add(new JSIModuleSpec() {
          @Override
          public JSIModuleType getJSIModuleType() {
            return JSIModuleType.UIManager;
          }

          @Override
          public JSIModuleProvider<UIManager> getJSIModuleProvider() {
            // Both registries write into this same factory before it reaches the Fabric provider,
            // with core components registered ahead of the app's components.
            final ComponentFactory componentFactory = new ComponentFactory();

            CoreComponentsRegistry.register(componentFactory);

            MainComponentsRegistry.register(componentFactory);

            // This is the host's own instance manager; it creates the view managers for this
            // context or returns those it already has.
            final ReactInstanceManager reactInstanceManager = getReactInstanceManager();

            ViewManagerRegistry viewManagerRegistry = new ViewManagerRegistry(
                reactInstanceManager.getOrCreateViewManagers(reactApplicationContext)
            );

            // An empty config object is passed, so the provider gets no extra config values from
            // this host.
            return new FabricJSIModuleProvider(
                reactApplicationContext,
                componentFactory,
                new EmptyReactNativeConfig(),
                viewManagerRegistry);
          }
        });

        return specs;
      }
    };
  }
}
