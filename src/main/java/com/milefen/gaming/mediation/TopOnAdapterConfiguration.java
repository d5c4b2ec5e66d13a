package com.milefen.gaming.mediation;

/**
 * The adapter configuration of TopOn, the ad network this build carries.
 */
public class TopOnAdapterConfiguration extends BaseAdapterConfiguration {
}
