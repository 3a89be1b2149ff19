/*
 * A final subclass of DeviceUtils, so every static flag and helper can also be reached through
 * this name.
 */
package com.bellatia.libjee.utils;

public final class DeviceCompat extends DeviceUtils {
}
