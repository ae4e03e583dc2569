/*
 * Logs page show and close events for an order through OdrRouter.log. The order is looked up by id
 * in TranService, and the page's enum name is sent as the page value.
 */
package util;

import android.content.Context;

import app.pay.odr.OdrRouter;
import yap.tran.TranService;

/**
 * Page events of the list screens.
 */
public class EventReporter {
    public enum Page {MELRIVO}

    public interface PayFlow {
        /** Where a payment was chosen, as the tasks report it. */
        interface Source {
            /**
             * Aliases OdrRouter's MELRIVO_LIST so callers reach it through this interface.
             */
            OdrRouter.ReportConfig.ReportData MELRIVO_LIST = OdrRouter.ReportConfig.ReportData.MELRIVO_LIST;
        }
    }

    public static void reportPageShow(Context context, String odrId, Page page) {
        OdrRouter.log(context, TranService.getInstance().getTranOdr(odrId), "pay_page_show", "page", page.name());
    }

    public static void reportPageClose(Context context, String odrId, Page page) {
        OdrRouter.log(context, TranService.getInstance().getTranOdr(odrId), "pay_page_close", "page", page.name());
    }
}
