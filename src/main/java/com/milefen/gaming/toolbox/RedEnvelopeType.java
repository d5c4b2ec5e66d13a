package com.milefen.gaming.toolbox;

/**
 * The ordinal is what the server receives, so the order of the constants matters.
 */
public enum RedEnvelopeType {
    Default,
    InGaming
}
