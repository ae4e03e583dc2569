/*
 * Fills a sorted param map with an order's fields, its pay type, the task's details and the ext
 * info for a server request.
 */
package app.pay.odr;

import android.text.TextUtils;

import com.renvero.yapsdk.yap.model.TranOdr;

import java.util.Map;
import java.util.TreeMap;

import tran.task.TranTask;
import util.DeviceInfo;

/**
 * The order's params for the SDK server: its fields (as the list requests send them), the channel,
 * the mid group, the task's option and code, and the ext info.
 */
public class OdrParams {
    public static void fill(TranOdr odr, TranTask task, String tranType, TreeMap<String, String> params) {
        // These six fields are put even when null or empty; the rest go through putIfSet.
        params.put(OrderParamKeys.orderIdKey, odr.getmOdrId());
        params.put("uid", odr.getUid());
        params.put("pay_amount", odr.getTranAmt());
        params.put("callback_url", odr.getCallbackUrl());
        params.put("mid", odr.getMid());
        params.put("checksum", odr.getChecksum());
        putIfSet(params, "return_url", odr.getReturnUrl());
        putIfSet(params, "unit", odr.getUnit());
        putIfSet(params, "phone_number", odr.getPhoneNumber());
        putIfSet(params, "channel_id", odr.getChannelId());
        putIfSet(params, OrderParamKeys.uidKey, odr.getOdrName());
        putIfSet(params, "location", odr.getCountry());
        putIfSet(params, "user_name", odr.getUserName());
        putIfSet(params, "email", odr.getEmail());
        putIfSet(params, "gaid", DeviceInfo.gaid);
        putIfSet(params, "pay_type", tranType);
        // Without a task, the mid group comes from the no-argument getPMidGroup, and option and
        // code are left out.
        if (task != null) {
            putIfSet(params, "p_mid_group", odr.getPMidGroup(task.option, task.tranId));
            putIfSet(params, "option", task.option == null ? null : task.option.name());
            putIfSet(params, "code", task.tranId);
        } else {
            putIfSet(params, "p_mid_group", odr.getPMidGroup());
        }
        // Ext info goes last, so a set ext value overrides a field with the same key; for example,
        // an ext "uid" replaces the order's uid. An empty ext value leaves the earlier value in
        // place.
        for (Map.Entry<String, String> e : odr.getExtInfo().entrySet()) {
            putIfSet(params, e.getKey(), e.getValue());
        }
    }

    public static void putIfSet(TreeMap<String, String> params, String key, String value) {
        // Null and empty strings are both skipped.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
