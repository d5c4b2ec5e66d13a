/*
 * A CommonConfig under its own type; lookups and defaults work unchanged.
 */
package com.milefen.gaming.toolbox;

import java.util.Map;

public class RedEnvelopeConfig extends CommonConfig {
    public RedEnvelopeConfig(Map<String, Object> values) {
        super(values);
    }
}
