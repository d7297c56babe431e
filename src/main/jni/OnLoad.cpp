#include <fbjni/fbjni.h>

#include "MainApplicationTurboModuleManagerDelegate.h"
#include "MainComponentsRegistry.h"

// Runs when SoLoader loads the library: registers both classes' natives.
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *) {
  return facebook::jni::initialize(vm, [] {
    facebook::react::MainApplicationTurboModuleManagerDelegate::registerNatives();
    facebook::react::MainComponentsRegistry::registerNatives();
  });
}
