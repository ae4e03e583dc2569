/*
 * A card row that Gson fills from the card list JSON and that Android can pass between components
 * as a Parcelable. addCardRow builds the one row that stands for adding a card.
 */
package com.renvero.yapsdk.yap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A saved card of the card list, or the "add card" row.
 */
public class Card extends HeaderListData implements Parcelable {
    @SerializedName("card_id")
    public String cardId;
    @SerializedName("card_no")
    public String cardNumber;
    @SerializedName("holder")
    public String holder;
    @SerializedName("expiry")
    public String expiry;
    @SerializedName("token")
    public String token;
    /**
     * Because it is transient, Gson never sets it, so cards read from JSON are plain cards; only
     * addCardRow or the parcel constructor sets it to true.
     */
    public transient boolean addCard;

    public Card() {
    }

    public static Card addCardRow() {
        Card card = new Card();
        card.addCard = true;
        return card;
    }

    /**
     * Reads in the exact order writeToParcel writes: five strings, then the flag as 1 or 0. The
     * inherited title is not in the parcel and comes back null.
     */
    protected Card(Parcel in) {
        cardId = in.readString();
        cardNumber = in.readString();
        holder = in.readString();
        expiry = in.readString();
        token = in.readString();
        addCard = in.readInt() == 1;
    }

    public boolean isAddCard() {
        return addCard;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardId);
        dest.writeString(cardNumber);
        dest.writeString(holder);
        dest.writeString(expiry);
        dest.writeString(token);
        dest.writeInt(addCard ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
