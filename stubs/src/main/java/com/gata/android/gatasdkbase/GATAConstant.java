// Stand-in for the GATA analytics SDK's constants.
package com.gata.android.gatasdkbase;

public class GATAConstant {
    public enum GATACountry {
        GATA_EUROPE
    }
}
