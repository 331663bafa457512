package com.lansavik.shua.sta.util;

public class DeviceUtils {
}
