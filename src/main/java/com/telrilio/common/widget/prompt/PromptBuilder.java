/*
 * Each setter, and commit, returns a PromptBuilder, so configuration reads as one chained call
 * ending in commit.
 */
package com.telrilio.common.widget.prompt;

/**
 * Sets how a view draws its prompt (dot or text badge); commit applies the settings.
 */
public interface PromptBuilder {

    PromptBuilder setPromptMode(int promptMode);

    PromptBuilder setWidthPaddingScale(float widthPaddingScale);

    PromptBuilder setHeightPaddingScale(float heightPaddingScale);

    PromptBuilder commit();
}
