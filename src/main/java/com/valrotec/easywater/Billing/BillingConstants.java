/*
 * Holds twelve subscription SKU identifiers, from "sub_01" through "sub_12", as one fixed, shared
 * list.
 */
package com.valrotec.easywater.Billing;

import java.util.Arrays;
import java.util.List;

public final class BillingConstants {

    /**
     * SKUs for the product.
     */
    public static final List<String> SKU_PREMIUM_MONTHLY = Arrays.asList("sub_01", "sub_02", "sub_03", "sub_04", "sub_05",
            "sub_06", "sub_07", "sub_08", "sub_09", "sub_10", "sub_11", "sub_12");
}
