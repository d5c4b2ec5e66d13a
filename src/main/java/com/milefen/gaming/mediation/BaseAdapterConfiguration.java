package com.milefen.gaming.mediation;

/**
 * The configuration of one ad network's adapter; AdapterLoader creates it by class name.
 */
public abstract class BaseAdapterConfiguration {
}
