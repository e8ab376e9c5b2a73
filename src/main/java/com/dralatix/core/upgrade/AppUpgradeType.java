package com.dralatix.core.upgrade;

/**
 * Kinds of app upgrade
 *
 */
public enum AppUpgradeType {major, minor, patch, unset, none}
