/*
 * Flattens a placed order into one pay_order_transaction event and passes it to PayLogger.report
 * as key/value pairs under the order's uid. The event holds the order's fields, the server's
 * order_id, the chosen channel and the report config.
 */
package report;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.renvero.yapsdk.yap.model.TranOdr;
import com.renvero.yapsdk.yap.network.response.OdrResponse;

import app.pay.odr.ConfigMapper;
import app.pay.odr.OdrRouter;
import app.pay.odr.OrderParamKeys;
import tran.task.TranTask;

/**
 * Logs "pay_order_transaction" for an order the server placed.
 */
public class TranReporter {
    public static void report(Activity activity, TranOdr odr, OdrResponse response, OdrRouter.ReportConfig config, TranTask task) {
        // order_id is read by turning the response into a Gson tree, so the field's JSON name is
        // what counts. An absent or JSON null value gives an empty string.
        JsonElement orderId = ConfigMapper.GSON.toJsonTree(response).getAsJsonObject().get("order_id");
        // A null task passes a null option and tran id to the channel lookups. A null config turns
        // the four pay_ fields into empty strings. The uid pair repeats the event uid and
        // overwrites it in the JSON; a null becomes an empty string either way.
        PayLogger.getInstance().report(activity, "pay_order_transaction", odr.uid,
                OrderParamKeys.midKey, odr.mid,
                "m_order_id", odr.getmOdrId(),
                "order_id", orderId == null || orderId.isJsonNull() ? "" : orderId.getAsString(),
                "uid", odr.uid,
                "amount", odr.tranAmt,
                "unit", odr.getUnit(),
                "phone", odr.getPhoneNumber(),
                "callback_url", odr.getCallbackUrl(),
                "pay_channel", odr.getTranType(task == null ? null : task.option, task == null ? null : task.tranId),
                "p_mid_group", odr.getPMidGroup(task == null ? null : task.option, task == null ? null : task.tranId),
                "channel_id", odr.getChannelId(),
                OrderParamKeys.uidKey, odr.getOdrName(),
                OrderParamKeys.extraKey, OrderParamKeys.extraValue,
                "pay_type_name", config == null ? "" : config.typeName,
                "pay_order_name", config == null ? "" : config.name,
                "pay_order_code", config == null ? "" : config.code,
                "pay_order_level", config == null ? "" : String.valueOf(config.level));
    }
}
