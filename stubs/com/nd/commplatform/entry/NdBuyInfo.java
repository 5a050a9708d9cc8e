package com.nd.commplatform.entry;

/**
 * Stand-in for the 91 platform SDK's order, filled in by the native game; the app only hands it on.
 */
public class NdBuyInfo {
}
