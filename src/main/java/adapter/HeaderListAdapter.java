/*
 * Shows a mixed list of section titles and tappable rows in plain one-line text views.
 * getItemViewType splits rows by exact class, and onCreateViewHolder makes title views bold.
 * onBindViewHolder picks each row's text by its type and attaches a click handler only to
 * non-title rows; that handler calls listener with the row found at click time.
 */
package adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvero.yapsdk.yap.model.Card;
import com.renvero.yapsdk.yap.model.HeaderListData;
import com.renvero.yapsdk.yap.model.Melrivo;
import com.renvero.yapsdk.yap.model.NBModel;

import java.util.List;

import yap.tran.MelrivoIds;

/**
 * The wallet, bank and card lists: a plain HeaderListData is a section title, any other row is
 * tapped through listener.
 */
public class HeaderListAdapter extends RecyclerView.Adapter<HeaderListAdapter.Holder> {

    public interface ItemClickListener {
        void onItemClick(View view, HeaderListData data, int position);
    }

    /**
     * The caller's list is kept as given, so changes to it need the usual notify calls before they
     * show.
     */
    public final List<HeaderListData> items;
    public ItemClickListener listener;

    public HeaderListAdapter(List<HeaderListData> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The exact class is compared, not instanceof, so every subclass of HeaderListData gets
        // type 1 even though it is also a HeaderListData.
        return items.get(position).getClass() == HeaderListData.class ? 0 : 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        if (viewType == 0) view.setTypeface(Typeface.DEFAULT_BOLD);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HeaderListData data = items.get(position);
        TextView view = (TextView) holder.itemView;
        if (data instanceof Melrivo) {
            view.setText(((Melrivo) data).getName());
        } else if (data instanceof NBModel) {
            view.setText(((NBModel) data).getName());
        } else if (data instanceof Card) {
            Card card = (Card) data;
            if (card.isAddCard()) view.setText(MelrivoIds.add_card);
            else view.setText(card.cardNumber);
        } else {
            view.setText(data.title);
            // Title holders never reach the click line, so a recycled title view never carries a
            // handler from an earlier row.
            return;
        }
        view.setOnClickListener(v -> {
            // The position is read at click time rather than bind time, so inserts or removals
            // since binding still report the row now shown; NO_POSITION means the row is on its
            // way out.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) listener.onItemClick(v, items.get(at), at);
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
