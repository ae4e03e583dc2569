/*
 * The adapter owns a public items list that callers fill and that every position lookup reads, and
 * it maps each row to one of two layouts by viewType. Binding sets the label on both kinds and
 * loads an icon where the layout has one. The click handler passes only non-title rows to the
 * listener. After changing items, callers notify the adapter themselves.
 */
package recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvero.yapsdk.yap.model.NativeListData;

import java.util.ArrayList;
import java.util.List;

import yap.tran.WebIds;
import yap.tran.WebLayouts;

/**
 * The rows of the native option list: a title row for viewType 0, an icon and label for the rest.
 * A tap on a row goes to listener.
 */
public class NativeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface AdapterListener {
        void onItemClick(NativeListData data);
    }

    public final Context context;
    public final Context appContext;
    public final List<NativeListData> items = new ArrayList<>();
    public AdapterListener listener;

    public NativeListAdapter(Context context) {
        this.context = context;
        this.appContext = context.getApplicationContext();
    }

    @Override
    public int getItemViewType(int position) {
        // Any viewType other than 0 maps to 1, so unknown types share the item layout.
        return items.get(position).viewType == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? WebLayouts.nativeListTitle : WebLayouts.nativeListItem;
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract; views are looked up
        // by id on each bind instead of being cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NativeListData data = items.get(position);
        ((TextView) holder.itemView.findViewById(WebIds.itemLabel)).setText(data.data);
        ImageView icon = holder.itemView.findViewById(WebIds.itemIcon);
        // The title layout may lack an icon. When one exists, a ready drawable wins over the URI,
        // which Glide loads, and with neither the icon is cleared so a recycled row does not keep
        // an old image.
        if (icon != null) {
            if (data.iconDrawable != null) icon.setImageDrawable(data.iconDrawable);
            else if (!TextUtils.isEmpty(data.iconUri)) Glide.with(icon).load(data.iconUri).into(icon);
            else icon.setImageDrawable(null);
        }
        // A new listener is set on every bind and reads listener at tap time, so a listener
        // assigned after binding still gets taps; title rows ignore taps.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && data.viewType != 0) listener.onItemClick(data);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
