/*
 * Empty BaseConfig subclass that adds no fields of its own.
 */
package com.dalritec.core.im;

import unnamed.BaseConfig;

public class IMConfig extends BaseConfig {
}
