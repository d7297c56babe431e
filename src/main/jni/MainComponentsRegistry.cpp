#include "MainComponentsRegistry.h"

#include <CoreComponentsRegistry.h>

namespace facebook {
namespace react {

jni::local_ref<MainComponentsRegistry::jhybriddata>
MainComponentsRegistry::initHybrid(
    jni::alias_ref<jclass>,
    ComponentFactory *delegate) {
  // The app has no components of its own: React Native's core ones are registered.
  delegate->buildRegistryFunction =
      [](EventDispatcher::Weak const &eventDispatcher,
         ContextContainer::Shared const &contextContainer)
      -> ComponentDescriptorRegistry::Shared {
    return CoreComponentsRegistry::sharedProviderRegistry()
        ->createComponentDescriptorRegistry(
            {eventDispatcher, contextContainer, nullptr});
  };
  return makeCxxInstance();
}

void MainComponentsRegistry::registerNatives() {
  registerHybrid({
      makeNativeMethod("initHybrid", MainComponentsRegistry::initHybrid),
  });
}

} // namespace react
} // namespace facebook
