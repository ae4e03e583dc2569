/*
 * Turns web payment page events into OdrRouter.log calls tagged with the order. After the event
 * name, the arguments alternate key and value: the page URL, the order id, the pay channel and
 * p_mid_group. The three methods differ only in the event name and the extra fields.
 */
package app.pay.odr;

import android.content.Context;

import com.renvero.yapsdk.yap.model.TranOdr;

/**
 * The events of the web payment page.
 */
public class PayWebLogger {
    public static void logPayAction(Context context, String event, TranOdr odr, String url, long ms, String orderId, String channel, String pMidGroup) {
        // The elapsed ms goes under "time" as a string, like every other value logged here.
        OdrRouter.log(context, odr, event, "url", url, "time", String.valueOf(ms), "order_id", orderId,
                "pay_channel", channel, "p_mid_group", pMidGroup);
    }

    public static void logPayLinkResult(Context context, String event, TranOdr odr, String url, String orderId, String channel, String pMidGroup) {
        OdrRouter.log(context, odr, event, "url", url, "order_id", orderId, "pay_channel", channel, "p_mid_group", pMidGroup);
    }

    public static void logPayWebError(Context context, TranOdr odr, String code, String desc, String orderId, String channel, String pMidGroup) {
        // The event name is fixed to web_page_error, and the error's code and desc come first.
        OdrRouter.log(context, odr, "web_page_error", "code", code, "desc", desc, "order_id", orderId,
                "pay_channel", channel, "p_mid_group", pMidGroup);
    }
}
