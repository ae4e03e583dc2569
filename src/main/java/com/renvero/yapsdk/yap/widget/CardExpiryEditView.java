/*
 * Formats card expiry input as MM/YY while the user types. In a TextWatcher, onTextChanged
 * computes where the cursor should go, and afterTextChanged rewrites the text with formatExpiry,
 * stores the result in formattedText and moves the cursor. The setText it calls re-enters the
 * watcher, which stops once the text equals its formatted form. getMonth and getYear split the
 * text on the slash and return a part only when it has two characters.
 */
package com.renvero.yapsdk.yap.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import yap.tran.MelrivoIds;

public class CardExpiryEditView extends AppCompatEditText {

    /**
     * Last text written by afterTextChanged. onTextChanged compares against it to tell whether a
     * deletion removed only a slash.
     */
    public String formattedText;
    /**
     * Cursor target set in onTextChanged and applied in afterTextChanged, clamped to the formatted
     * length.
     */
    public int cursorPosition;

    public CardExpiryEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTextWatcher();
    }

    public final void initTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A multi-character change starting at 0 while the cursor is at 0, such as
                // replacing the whole text, keeps the previous cursorPosition.
                if (start == 0 && count > 1) {
                    if (getSelectionStart() == 0) {
                        return;
                    }
                }

                // 已被格式化后的内容，去除斜杠
                String text = getTextInterval();

                if (TextUtils.isEmpty(text)) {
                    return;
                }

                // 删除字符
                if (before > 0 && count == 0) {

                    // A plain deletion leaves the cursor where the text was removed.
                    cursorPosition = start;

                    // 比较已格式化文本和当前文本去掉斜杠后的内容
                    if (!TextUtils.isEmpty(formattedText) && text.equals(formattedText.replaceAll("/", ""))) {

                        // 删除的是斜杠时，同时删除其前一个字符
                        StringBuilder stringBuilder = new StringBuilder(formattedText);
                        // Unchanged digits mean the removed character was a slash, so the digit
                        // before it goes too. Example: with formattedText "05/", deleting the
                        // slash at start 2 leaves "05", index 1 is dropped, "0/" is set, and the
                        // watcher reformats that to "0".
                        stringBuilder.deleteCharAt(start-1);
                        cursorPosition = start - 1;

                        setText(stringBuilder.toString());
                    }

                    return;
                }

                // The cursor skips past the slash when the text up to the insertion has even
                // length. Example: typing "5" after "0" gives start 1 and count 1, sum 2, so the
                // cursor lands at 3, after "05/".
                int remaining = (start + count) % 2;
                if (remaining == 0) {
                    cursorPosition = start + count + 1;
                } else {
                    cursorPosition = start + count;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String input = getText() != null ? getText().toString() : null;

                if (TextUtils.isEmpty(input)) {
                    return;
                }

                // 对文本进行格式化
                formattedText = formatExpiry(CardExpiryEditView.this, input);

                // Only changed text is written back. The nested watcher pass that setText causes
                // finds the text already formatted, which ends the recursion.
                if (!formattedText.equals(input)) {

                    setText(formattedText);

                    int cursor = Math.min(cursorPosition, formattedText.length());
                    setSelection(cursor);
                }
            }
        });
    }

    /**
     * 处理最小到最大长度的文本拼接： 05/12
     *
     * @param input 输入
     * @return 返回处理结果
     */
    public static String formatExpiry(CardExpiryEditView cardExpiryEditView, String input) {

        if (TextUtils.isEmpty(input)) {
            return "";
        }

        // 去除斜杠
        String text = input.replaceAll("/", "");

        if (TextUtils.isEmpty(text)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        // 设置斜杠分隔
        for (int i = 1; i <= text.length(); i++) {
            // A slash follows every second character, then the result is cut to five characters.
            // Examples: "0512" builds "05/12/" and returns "05/12", "05" returns "05/", "051"
            // returns "05/1", and digits past the fourth are dropped.
            if (i % 2 == 0) {
                stringBuilder.append(text.charAt(i - 1)).append("/");
            } else {
                stringBuilder.append(text.charAt(i - 1));
            }
        }

        if (stringBuilder.length() > 5) {
            return stringBuilder.substring(0, 5);
        }

        return stringBuilder.toString();
    }

    public void setTextChangeListener(CardExpiryTextChangeListener textChangeListener) {
    }

    public interface CardExpiryTextChangeListener {

    }

    /**
     * 返回去除斜杠的文本内容
     */
    public String getTextInterval() {
        return getText() != null ? getText().toString().replaceAll("/", "") : null;
    }

    /**
     * 用斜杠分隔后的 string[] 数组
     */
    private String[] getTextWithoutInterval() {
        Editable editable = super.getText();
        if (editable != null) {
            String textWithoutInterval = editable.toString();
            if (TextUtils.isEmpty(textWithoutInterval)) {
                return null;
            }

            // Returns null for null or empty text. split drops trailing empty parts, so "05/"
            // yields just ["05"].
            return textWithoutInterval.split("/");
        }

        return null;
    }

    public String getMonth() {
        String[] interval = getTextWithoutInterval();

        // A year part must exist too: "05/" has one part and returns null, while "05/1" returns
        // "05".
        if (interval != null && interval.length > 1 && interval[0] != null && interval[0].length() == 2) {
            // 月份为两位数
            return interval[0];
        }

        return null;
    }

    /**
     * 获取年份
     */
    public String getYear() {
        String[] interval = getTextWithoutInterval();

        if (interval != null && interval.length > 1 && interval[1] != null && interval[1].length() == 2) {
            // The two-digit year is inserted into the MelrivoIds.yearFormat string resource.
            // "05/1" returns null because its year part has one character.
            return getResources().getString(MelrivoIds.yearFormat,interval[1]);
        }

        return null;
    }
}
