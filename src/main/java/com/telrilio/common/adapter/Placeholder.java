/*
 * Declares an empty package-private class that has no members.
 */
package com.telrilio.common.adapter;

class Placeholder {
}
