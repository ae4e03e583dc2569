/*
 * Formats a card number into hyphen-separated groups of four as the user types. It uses the same
 * watcher cycle as the expiry field: onTextChanged sets cursorPosition, and afterTextChanged
 * applies formatNumber, stores formattedText and restores the cursor. The setText it triggers
 * re-enters the watcher until the text is stable. Deleting a hyphen also removes the digit before
 * it, and no length limit is applied.
 */
package com.renvero.yapsdk.yap.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CardNumberEditView extends AppCompatEditText {

    /**
     * Last formatted text. A deletion that leaves the same digits as this value means only a
     * hyphen was removed.
     */
    public String formattedText;
    public int cursorPosition;

    public CardNumberEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTextWatcher();
    }

    public final void initTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Skips the cursor update for a multi-character change at position 0 while the
                // cursor is at 0, such as setting the whole text.
                if (start == 0 && count > 1) {
                    if (getSelectionStart() == 0) {
                        return;
                    }
                }

                // 已被格式化后的内容，去除连字符
                String text = getTextTrim();

                if (TextUtils.isEmpty(text)) {
                    return;
                }

                // 删除字符
                if (before > 0 && count == 0) {

                    // A plain deletion keeps the cursor at the deletion point.
                    cursorPosition = start;

                    // 比较已格式化文本和当前文本去掉连字符后的内容
                    if (!TextUtils.isEmpty(formattedText) && text.equals(formattedText.replaceAll("-", ""))) {

                        // 删除的是连字符时，同时删除其前一个字符
                        StringBuilder stringBuilder = new StringBuilder(formattedText);
                        // Example: with formattedText "1234-5", deleting the hyphen at start 4
                        // leaves digits "12345", which match the stored digits. Index 3 is
                        // dropped, "123-5" is set, and reformatting gives "1235".
                        stringBuilder.deleteCharAt(start-1);
                        cursorPosition = start - 1;

                        setText(stringBuilder.toString());
                    }

                    return;
                }

                // The cursor goes after the inserted digits, counting the hyphens formatting puts
                // before them, one after each group of four. Example: "1234" plus "5" at start 4
                // gives digit 5, so the cursor goes to 6, after "1234-5"; eight digits pasted into
                // the empty field put it at 9, after "1234-5678".
                int digits = s.subSequence(0, start + count).toString().replaceAll("-", "").length();
                cursorPosition = digits + (digits - 1) / 4;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getText() != null) {
                    String input = getText().toString();

                    if (TextUtils.isEmpty(input)) {
                        return;
                    }

                    // 对文本进行格式化
                    formattedText = formatNumber(CardNumberEditView.this, input);

                    // Writing back only changed text stops the nested watcher pass from looping,
                    // since that pass sees already formatted text.
                    if (!formattedText.equals(input)) {
                        setText(formattedText);

                        // Clamped because setSelection needs an index inside the new text.
                        int cursor = Math.min(cursorPosition, formattedText.length());
                        setSelection(cursor);
                    }
                }
            }
        });
    }

    /**
     * 处理银行卡号的文本拼接： 1234-5678-9012-34
     *
     * @param input 输入
     * @return 返回处理结果
     */
    public static String formatNumber(CardNumberEditView cardNumberEditView, String input) {

        if (TextUtils.isEmpty(input)) {
            return "";
        }

        // 去除连字符
        String text = input.replaceAll("-", "");

        if (TextUtils.isEmpty(text)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        // 每四位用连字符分隔
        for (int i = 1; i <= text.length(); i++) {
            // A hyphen follows each fourth character except the last, so "12345678" becomes
            // "1234-5678" with no trailing hyphen, and "123456789" becomes "1234-5678-9".
            if (i % 4 == 0 && i != text.length()) {
                stringBuilder.append(text.charAt(i - 1)).append("-");
            } else {
                stringBuilder.append(text.charAt(i - 1));
            }
        }

        return stringBuilder.toString();
    }

    public void setTextChangeListener(CardNumberTextChangeListener textChangeListener) {
    }

    public interface CardNumberTextChangeListener {

    }

    public String getTextTrim() {
        // Returns an empty string rather than null when there is no text, so onTextChanged returns
        // early.
        return getText() != null ? getText().toString().replaceAll("-", "") : "";
    }
}
