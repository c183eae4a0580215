/*
 * Static constants shared by network and preference code. BASE_URL is prefixed to relative actions
 * by OkHttpClientManager. The string keys name SharedPreferences entries. The certificate PEM can
 * be wrapped in an InputStream and passed to OkHttpClientManager.HttpsDelegate.setCertificates.
 */
package com.draderel.commonmodule.bean;

/**
 * Preference keys, the backend's base address and the trusted certificate.
 */
public class Constant {

    /** Prefix of every relative backend action. */
    public static final String BASE_URL = "http://qkd.example/";

    /**
     * These keys are not final, so any reassignment changes the key every later read and write
     * uses, and values stored under the old text can no longer be found.
     */
    public static String width = "width";
    public static String heigth = "heigth";
    public static String LOGOPAHT = "logopath";
    public static String BUSINESSNAME = "businessname";

    /** PEM text of a trusted server certificate. */
    public static String CER_12306 =
            "-----BEGIN CERTIFICATE-----\n" +
            "MIICCjCCAXOgAwIBAgIUFdA21RNcS/neSXVkV9gdAXCaYgYwDQYJKoZIhvcNAQEL\n" +
            "BQAwFjEUMBIGA1UEAwwLcWtkLmV4YW1wbGUwIBcNMjYxMjE2MDQ0NzA3WhgPMjEy\n" +
            "NjExMjIwNDQ3MDdaMBYxFDASBgNVBAMMC3FrZC5leGFtcGxlMIGfMA0GCSqGSIb3\n" +
            "DQEBAQUAA4GNADCBiQKBgQDEHkd6HxTd7OUEp2dDEorQDjqSQC8eXdmoIDkZyVp4\n" +
            "T7xbwNVYyVMaIIQCMDttNR4D12slM85i+Zk/4gBBlIy0qhKTZ8AhInHH+HeTook4\n" +
            "8UoTNA90fRtvCnL79azCAbsJYevanmheSUXDkvNqJzrjdFlzMZqTwWIM2NoWuW2O\n" +
            "5wIDAQABo1MwUTAdBgNVHQ4EFgQU50fmf8R0m/1yM1Bn+vqcIvFt128wHwYDVR0j\n" +
            "BBgwFoAU50fmf8R0m/1yM1Bn+vqcIvFt128wDwYDVR0TAQH/BAUwAwEB/zANBgkq\n" +
            "hkiG9w0BAQsFAAOBgQAOKyQFZYPcVJSJVPUHCyYQmmZJJ2y87Mm7pkSGkT9OJLFt\n" +
            "/aC5Fhb5WjZO1WuOAxsXI3Y6aP7OFJ8kDtbr71h+CJbED6N35K5AeUmHSnSb5OAt\n" +
            "4qjg/438nQPqaMVxV3Eg3zq2jSJNL8vse3qofmkXNz/nUy8pZK20SC9BFn3iJQ==\n" +
            "-----END CERTIFICATE-----\n";
}
