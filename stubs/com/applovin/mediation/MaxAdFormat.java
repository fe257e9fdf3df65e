package com.applovin.mediation;

/** Stand-in for AppLovin MAX's ad format (ad SDK, not rebuilt). */
public class MaxAdFormat {
    private final String label;

    public MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
