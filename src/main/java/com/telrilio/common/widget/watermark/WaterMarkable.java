/*
 * Declares no members; the watermark layouts implement it as a marker type.
 */
package com.telrilio.common.widget.watermark;

public interface WaterMarkable {
}
