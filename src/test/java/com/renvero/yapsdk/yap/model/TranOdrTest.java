/*
 * Round-trips a TranOdr through a Parcel and checks that the per-option lookups still resolve
 * afterwards. An entry keyed by an option and an id overrides the default: MELRIVO/1006 gives
 * "mtp", while MELRIVO/1007, having no entry, falls back to "webpay". For mid groups, MELRIVO/1007
 * has its own "wallet2", MELRIVO/1006 gets the "wallet" set under id "all", and NB/BANK1, with no
 * entries, gets the default "default".
 */
package com.renvero.yapsdk.yap.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checkout gets the order as a parcel: the config's channels and mid groups must come with it. */
@RunWith(RobolectricTestRunner.class)
public class TranOdrTest {
    @Test
    public void configLookupsSurviveTheParcel() {
        TranOdr odr = new TranOdr();
        odr.setTranType("webpay");
        odr.setPMidGroup("default");
        odr.putExtTranType(new TranOptionInfo(TranOption.MELRIVO, "1006"), "mtp");
        odr.putExtPMidGroup(new TranOptionInfo(TranOption.MELRIVO, "all"), "wallet");
        odr.putExtPMidGroup(new TranOptionInfo(TranOption.MELRIVO, "1007"), "wallet2");

        Parcel parcel = Parcel.obtain();
        odr.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or CREATOR would start at the end of the
        // data.
        parcel.setDataPosition(0);
        TranOdr copy = TranOdr.CREATOR.createFromParcel(parcel);

        assertEquals("mtp", copy.getTranType(TranOption.MELRIVO, "1006"));
        assertEquals("webpay", copy.getTranType(TranOption.MELRIVO, "1007"));
        assertEquals("wallet2", copy.getPMidGroup(TranOption.MELRIVO, "1007"));
        assertEquals("wallet", copy.getPMidGroup(TranOption.MELRIVO, "1006"));
        assertEquals("default", copy.getPMidGroup(TranOption.NB, "BANK1"));
    }
}
