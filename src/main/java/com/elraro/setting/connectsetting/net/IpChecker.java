/*
 * Accepts a string only if it splits on dots into exactly four parts, each made of one to three
 * ASCII digits with a value of at most 255. Null and empty input are rejected.
 */
package com.elraro.setting.connectsetting.net;

/**
 * Validates a dotted IPv4 address: four integer parts, each 0-255.
 */
public class IpChecker {

    public static boolean check(String ip) {
        if (ip == null || ip.isEmpty()) {
            return false;
        }
        // Limit -1 keeps trailing empty parts, so "1.2.3." yields four parts and fails on the
        // empty last one.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (c < '0' || c > '9') {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
