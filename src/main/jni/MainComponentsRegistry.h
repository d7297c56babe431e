#pragma once

#include <ComponentFactory.h>
#include <fbjni/fbjni.h>

namespace facebook {
namespace react {

// Native half of the Java MainComponentsRegistry: gives Fabric the components it can render.
class MainComponentsRegistry
    : public jni::HybridClass<MainComponentsRegistry> {
 public:
  constexpr static auto kJavaDescriptor =
      "Lcom/ixlelix/mobile/newarchitecture/components/MainComponentsRegistry;";

  static void registerNatives();

 private:
  static jni::local_ref<jhybriddata> initHybrid(
      jni::alias_ref<jclass>,
      ComponentFactory *delegate);
};

} // namespace react
} // namespace facebook
