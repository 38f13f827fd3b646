package com.telrilio.pulltorefresh;

/**
 * Settings a PullHandler may read while computing its offset.
 */
public class PullConfig {
}
