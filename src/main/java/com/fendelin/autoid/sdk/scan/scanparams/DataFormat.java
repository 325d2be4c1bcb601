package com.fendelin.autoid.sdk.scan.scanparams;

import com.fendelin.autoid.sdk.scan.scanparams.dataformat.Trim;

/**
 * Setting for the format of decoded data
 */
public class DataFormat {
    /**
     * Trimming of the data
     */
    public final Trim trim = new Trim();
    /**
     * Hex conversion
     */
    public boolean hexConversion;
    /**
     * Prefix the AIM ID
     */
    public boolean prefixAimId;
    /**
     * Prefix added to the data
     */
    public String prefix;
    /**
     * Suffix added to the data
     */
    public String suffix;
    /**
     * Character set encoding
     */
    public Encoding characterSetEncoding;

    /**
     * Character set encoding
     */
    public enum Encoding {
        /**
         * UTF_8 is the only constant. characterSetEncoding stays null until it is set, as prefix
         * and suffix do.
         */
        UTF_8
    }
}
