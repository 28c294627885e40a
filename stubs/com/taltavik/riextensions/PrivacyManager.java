package com.taltavik.riextensions;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the outside SDK's privacy manager: the region code and whether it needs consent.
 */
public class PrivacyManager {

    public static String regionCode;
    // the EEA, the United Kingdom and Switzerland
    private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
            "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    public static boolean isConsentRegion(String code) {
        return CONSENT_REGIONS.contains(code.toUpperCase());
    }
}
