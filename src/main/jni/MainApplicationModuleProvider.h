#pragma once

#include <ReactCommon/JavaTurboModule.h>
#include <ReactCommon/TurboModule.h>
#include <memory>
#include <string>

namespace facebook {
namespace react {

// The TurboModule for a name, or null. The app has none of its own: React Native's core ones.
std::shared_ptr<TurboModule> MainApplicationModuleProvider(
    const std::string moduleName,
    const JavaTurboModule::InitParams &params);

} // namespace react
} // namespace facebook
