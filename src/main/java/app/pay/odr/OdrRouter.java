/*
 * Builds payment analytics events and sends them through PayLogger. Most events go through log,
 * which puts the order's mid, the order id and a fixed extra pair ahead of the event's own
 * key-value pairs. The button-click and success-issued events call PayLogger directly, without
 * that prefix. ReportConfig turns a task into the pay type fields that error events use.
 */
package app.pay.odr;

import android.content.Context;

import com.renvero.yapsdk.yap.model.NativeListData;
import com.renvero.yapsdk.yap.model.TranError;
import com.renvero.yapsdk.yap.model.TranOdr;

import report.PayLogger;
import tran.task.TranTask;
import yap.tran.TranService;

/**
 * The payment flow's analytics events; each goes through PayLogger to the log server.
 */
public class OdrRouter {

    /** Where a payment was chosen: the checkout list or the wallet list. */
    public interface Report {
        enum ReportData {NATIVE, MELRIVO_LIST}
    }

    /** The pay type of a task for the events: option, display name, code and the list's level. */
    public static class ReportConfig implements Report {
        public String typeName;
        public String name;
        public String code;
        public int level;

        /**
         * A null task gives null, which reportError turns into empty fields.
         */
        public static ReportConfig configOf(TranTask task) {
            if (task == null) {
                return null;
            }
            ReportConfig config = new ReportConfig();
            config.typeName = task.option == null ? "" : task.option.name();
            config.code = task.tranId == null ? "" : task.tranId;
            // The display name starts as the code; only an option task replaces it, with its
            // odrKey, or an empty string when that is null.
            config.name = config.code;
            ReportData data = null;
            if (task instanceof TranTask.OptionTask) {
                TranTask.OptionTask option = (TranTask.OptionTask) task;
                config.name = option.odrKey == null ? "" : option.odrKey;
                data = option.payload;
            } else if (task instanceof TranTask.UpiTask) {
                data = ((TranTask.UpiTask) task).data;
            }
            // Level counts the list from 1: NATIVE gives 1, MELRIVO_LIST gives 2, and a task with
            // no list data gives 0.
            config.level = data == null ? 0 : data.ordinal() + 1;
            return config;
        }

        public static ReportConfig fromTask(TranTask task) {
            return configOf(task);
        }

        public static ReportConfig of(TranTask task) {
            return configOf(task);
        }

        public static ReportConfig from(TranTask task) {
            return configOf(task);
        }
    }

    public static final class PayMethod {
        public static ReportConfig of(TranTask task) {
            return ReportConfig.configOf(task);
        }
    }

    public enum Entry {UPI_CLIENT, MELRIVO, NB, CARD}

    public enum Action {ADD_CARD, EDIT_CARD}

    /**
     * kv holds alternating keys and values placed after a six-entry prefix. For reportTranType
     * with "UPI", the array is the mid key, mid, order id key, order id, the extra key and value,
     * then "pay_type" and "UPI". A null order gives an empty mid and order id and a null uid.
     */
    public static void log(Context context, TranOdr odr, String event, String... kv) {
        String[] all = new String[kv.length + 6];
        all[0] = OrderParamKeys.KEY_MID;
        all[1] = odr == null ? "" : odr.mid;
        all[2] = OrderParamKeys.KEY_M_ODR_ID;
        all[3] = odr == null ? "" : odr.getmOdrId();
        all[4] = OrderParamKeys.EXTRA_KEY;
        all[5] = OrderParamKeys.EXTRA_VALUE;
        System.arraycopy(kv, 0, all, 6, kv.length);
        PayLogger.getInstance().report(context, event, odr == null ? null : odr.uid, all);
    }

    public static void reportTranStart(Context context, TranOdr odr) {
        // odr must be non-null here, since tranAmt is read before log's null handling.
        log(context, odr, "pay_start", "amount", odr.tranAmt, "unit", odr.getUnit());
    }

    public static void reportTranType(Context context, TranOdr odr, String tranType) {
        log(context, odr, "pay_tran_type", "pay_type", tranType);
    }

    public static void reportTranBtnClick(Context context, String uid, String channelId) {
        PayLogger.getInstance().report(context, "pay_btn_click", uid, "channel_id", channelId);
    }

    public static void reportTranSucIssued(Context context, String mid, String uid, String mOdrId) {
        PayLogger.getInstance().report(context, "pay_suc_issued", uid, OrderParamKeys.KEY_MID, mid,
                OrderParamKeys.KEY_M_ODR_ID, mOdrId);
    }

    public static void reportError(Context context, TranOdr odr, TranError error, ReportConfig config, TranTask task) {
        // A null error reports code "0" and an empty message; pay_channel stays empty unless both
        // the order and the task are given.
        log(context, odr, "pay_error", "code", String.valueOf(error == null ? 0 : error.getCode()),
                "msg", error == null ? "" : error.getMsg(),
                "pay_type_name", config == null ? "" : config.typeName, "pay_order_code", config == null ? "" : config.code,
                "pay_channel", odr == null || task == null ? "" : odr.getTranType(task.option, task.tranId));
    }

    public static void reportError(Context context, TranOdr odr, String msg) {
        log(context, odr, "pay_error", "msg", msg);
    }

    public static void routeConfig(Context context, TranOdr odr, Object config) {
        // String.valueOf turns a null config into the text "null".
        logConfig(context, odr, String.valueOf(config));
    }

    public static void logConfig(Context context, TranOdr odr, String config) {
        log(context, odr, "pay_config", "config", config);
    }

    public static void reportKycLaunch(Context context, TranOdr odr, String tranType) {
        log(context, odr, "kyc_launch", "pay_type", tranType);
    }

    public static void cancel(Context context, TranOdr odr, String tranType) {
        log(context, odr, "kyc_cancel", "pay_type", tranType);
    }

    public static void submit(Context context, TranOdr odr, String name, String email, String tranType) {
        log(context, odr, "kyc_submit", "user_name", name, "email", email, "pay_type", tranType);
    }

    public static void onOpen(Context context, TranOdr odr) {
        log(context, odr, "pay_page_open");
    }

    public static void onClose(Context context, TranOdr odr) {
        log(context, odr, "pay_page_close");
    }

    public static void reportClick(Context context, String odrId, Entry entry) {
        // When getTranOdr gives null, the event still logs, with an empty mid and order id.
        log(context, TranService.getInstance().getTranOdr(odrId), "pay_entry_click", "entry", entry.name());
    }

    public static void recordAction(Context context, String odrId, Action action) {
        log(context, TranService.getInstance().getTranOdr(odrId), "pay_card_action", "action", action.name());
    }

    public static void reportHistory(Context context, TranOdr odr, NativeListData data) {
        // A null row logs an empty code.
        log(context, odr, "pay_history_show", "code", data == null ? "" : data.code);
    }
}
