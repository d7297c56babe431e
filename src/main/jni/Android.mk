# The app's native library, loaded by MainApplicationTurboModuleManagerDelegate. Built by ndk-build
# with REACT_ANDROID_DIR set to node_modules/react-native/ReactAndroid, against React Native's
# prebuilt libraries.
THIS_DIR := $(call my-dir)

include $(REACT_ANDROID_DIR)/Android-prebuilt.mk

LOCAL_PATH := $(THIS_DIR)
include $(CLEAR_VARS)

LOCAL_MODULE := ixlelix_appmodules
LOCAL_C_INCLUDES := $(LOCAL_PATH)
LOCAL_SRC_FILES := \
  OnLoad.cpp \
  MainApplicationModuleProvider.cpp \
  MainApplicationTurboModuleManagerDelegate.cpp \
  MainComponentsRegistry.cpp
LOCAL_SHARED_LIBRARIES := \
  libfbjni \
  libglog \
  libfolly_json \
  libjsi \
  libreact_nativemodule_core \
  libturbomodulejsijni \
  libfabricjni \
  libreact_render_core \
  libreact_render_componentregistry \
  libreact_codegen_rncore
LOCAL_CFLAGS := -DLOG_TAG=\"ReactNative\" -fexceptions -frtti -std=c++17 -Wall

include $(BUILD_SHARED_LIBRARY)
