/*
 * Holds one payment order. Gson fills the plain fields from the game's JSON by their Java names,
 * and the pay config then adds per-option routing through the put methods. getTranType and
 * getPMidGroup pick the most specific entry from those maps and fall back to the order-wide value.
 * The whole object, maps included, crosses screens as a Parcelable, whose read and write must stay
 * in step.
 */
package com.renvero.yapsdk.yap.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * A payment order as the game hands it over (read with Gson). The pay config adds the channel
 * (tranType) and mid group per option and code in the ext maps, which travel in the parcel too.
 */
public class TranOdr implements Parcelable {

    /** Channel names; each is the name its plugin registers under and the server's sdk pay type. */
    public static final class TRAN_TYPE {
        public static final String MTP = "mtp";
        public static final String WEBTRAN = "webpay";
        public static final String IPU = "ipu";
    }

    public String mid;
    public String uid;
    public String mOdrId;
    public String tranAmt;
    private String country;
    private String phoneNumber;
    private String unit;
    private String callbackUrl;
    private String channelId;
    private String odrName;
    private String checksum;
    private String returnUrl;
    private String selectTranType;
    private String userName;
    private String email;
    private String tranType;
    private String pMidGroup;
    /**
     * The three maps are transient, so Gson neither reads nor writes them. Because Gson builds the
     * order through the no-argument constructor, they still start as empty maps.
     */
    private transient Map<TranOptionInfo, String> extTranType = new HashMap<>();
    private transient Map<TranOptionInfo, String> extPMidGroup = new HashMap<>();
    private transient Map<String, String> extInfo = new HashMap<>();

    public TranOdr() {
    }

    public String getMid() {
        return mid;
    }

    public String getUid() {
        return uid;
    }

    public String getmOdrId() {
        return mOdrId;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUnit() {
        return unit;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOdrName() {
        return odrName;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getSelectTranType() {
        return selectTranType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getPMidGroup() {
        return pMidGroup;
    }

    public void setPMidGroup(String pMidGroup) {
        this.pMidGroup = pMidGroup;
    }

    /** The channel of an option and code from the config, else of the option's row without a code, else the default. */
    public String getTranType(TranOption option, String code) {
        // Example: with (UPI, "a") mapped to "mtp" and (UPI, null) mapped to "ipu", code "a" gives
        // "mtp", code "b" gives "ipu", and CARD gives the order's tranType. An empty value counts
        // as absent.
        String type = extTranType.get(new TranOptionInfo(option, code));
        if (TextUtils.isEmpty(type)) {
            type = extTranType.get(new TranOptionInfo(option, null));
        }
        return TextUtils.isEmpty(type) ? tranType : type;
    }

    /** The mid group of an option and code, else of the option's "all" entry, else the default. */
    public String getPMidGroup(TranOption option, String code) {
        String group = extPMidGroup.get(new TranOptionInfo(option, code));
        if (TextUtils.isEmpty(group)) {
            // The fallback key here is the code "all", not null, so an entry stored under a null
            // code is never consulted by this lookup.
            group = extPMidGroup.get(new TranOptionInfo(option, "all"));
        }
        return TextUtils.isEmpty(group) ? pMidGroup : group;
    }

    public String getExtTranType(TranOptionInfo info) {
        // An exact lookup without any fallback; it returns null when that option and code were
        // never put.
        return extTranType.get(info);
    }

    public void putExtTranType(TranOptionInfo info, String type) {
        extTranType.put(info, type);
    }

    public void putExtPMidGroup(TranOptionInfo info, String group) {
        extPMidGroup.put(info, group);
    }

    public void putExtInfo(String key, String value) {
        extInfo.put(key, value);
    }

    public Map<String, String> getExtInfo() {
        // Returns the live map, so a caller's changes show up in this order and in its next
        // parcel.
        return extInfo;
    }

    /** A phone number of digits (an optional leading +), as a user types it, not a placeholder. */
    public boolean isRealPhone() {
        // The whole string must match: a + followed by 12 digits passes, while 9 digits, spaces or
        // dashes fail, and null gives false.
        return phoneNumber != null && phoneNumber.matches("\\+?\\d{10,15}");
    }

    public String printString() {
        // Uses the Java field names as keys and leaves out the transient maps, so the routing
        // entries do not appear in the output.
        return new Gson().toJson(this);
    }

    /**
     * Reads the 17 strings in the order writeToParcel writes them, then the two option maps, then
     * extInfo. Any change to one side must be made on the other.
     */
    protected TranOdr(Parcel in) {
        mid = in.readString();
        uid = in.readString();
        mOdrId = in.readString();
        tranAmt = in.readString();
        country = in.readString();
        phoneNumber = in.readString();
        unit = in.readString();
        callbackUrl = in.readString();
        channelId = in.readString();
        odrName = in.readString();
        checksum = in.readString();
        returnUrl = in.readString();
        selectTranType = in.readString();
        userName = in.readString();
        email = in.readString();
        tranType = in.readString();
        pMidGroup = in.readString();
        readOptionMap(in, extTranType);
        readOptionMap(in, extPMidGroup);
        in.readMap(extInfo, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(uid);
        dest.writeString(mOdrId);
        dest.writeString(tranAmt);
        dest.writeString(country);
        dest.writeString(phoneNumber);
        dest.writeString(unit);
        dest.writeString(callbackUrl);
        dest.writeString(channelId);
        dest.writeString(odrName);
        dest.writeString(checksum);
        dest.writeString(returnUrl);
        dest.writeString(selectTranType);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeString(tranType);
        dest.writeString(pMidGroup);
        writeOptionMap(dest, extTranType);
        writeOptionMap(dest, extPMidGroup);
        dest.writeMap(extInfo);
    }

    /**
     * Format: the entry count, then for each entry the option's enum name (null without an
     * option), the code and the value. So (UPI, null) mapped to "ipu" writes 1, "UPI", null,
     * "ipu".
     */
    private static void writeOptionMap(Parcel dest, Map<TranOptionInfo, String> map) {
        dest.writeInt(map.size());
        for (Map.Entry<TranOptionInfo, String> e : map.entrySet()) {
            // name() is the constant's identifier, such as MELRIVO, not the label from getName,
            // and it is what valueOf needs on reading.
            dest.writeString(e.getKey().option == null ? null : e.getKey().option.name());
            dest.writeString(e.getKey().code);
            dest.writeString(e.getValue());
        }
    }

    private static void readOptionMap(Parcel in, Map<TranOptionInfo, String> map) {
        // Adds entries to the map the constructor already created, reading exactly the count that
        // was written.
        for (int n = in.readInt(); n > 0; n--) {
            String option = in.readString();
            String code = in.readString();
            map.put(new TranOptionInfo(option == null ? null : TranOption.valueOf(option), code), in.readString());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TranOdr> CREATOR = new Creator<TranOdr>() {
        @Override
        public TranOdr createFromParcel(Parcel in) {
            return new TranOdr(in);
        }

        @Override
        public TranOdr[] newArray(int size) {
            return new TranOdr[size];
        }
    };
}
