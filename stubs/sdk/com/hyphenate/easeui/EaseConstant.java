/*
 * Stand-in for the Hyphenate UI kit EaseUI's EaseConstant: the base of the app's Constant, which
 * defines all the constants it uses itself.
 */
package com.hyphenate.easeui;

public class EaseConstant {
}
