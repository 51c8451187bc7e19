/*
 * Shows membership plans as RecyclerView rows and keeps exactly one selected row, which starts at
 * the first plan. Each bind writes the plan's texts and marks the row selected when its position
 * matches selectedPosition. A tap redraws the old and the new selected row and passes the tapped
 * plan to the registered listener. getSelectedItem lets the caller read the current choice at any
 * later time.
 */
package com.zenrera.travel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.entity.MembershipData;

import java.util.List;

public class MembershipAdapter extends RecyclerView.Adapter<MembershipAdapter.ViewHolder> {
    private List<MembershipData> items;
    /**
     * Starting at 0 means the first plan counts as chosen before any tap.
     */
    private int selectedPosition = 0; // 追踪被选中的项
    private MembershipAdapter.OnItemClickListener listener;
    private Context context;

    public MembershipAdapter(Context context, List<MembershipData> items) {
        this.items = items;
        this.context=context;
    }

    @Override
    public MembershipAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use item_membership; the ViewHolder below looks up its text views and tag container
        // once per inflated row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_membership, parent, false);

        return new MembershipAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MembershipAdapter.ViewHolder holder, int position) {
        MembershipData item = items.get(position);
        holder.txt_type.setText(item.getVip_type());
        // txt_desc receives the price with a yuan suffix, e.g. price 30 shows "30元", while
        // txt_price below receives the description text.
        holder.txt_desc.setText(item.getPrice() + "元");
        // fromHtml renders the strike tag, so an original price of 68 shows "原价68" struck through,
        // followed by an unstruck "元".
        holder.txt_oprice.setText(Html.fromHtml("<strike>原价" + item.getO_price() + "</strike>元"));
        holder.txt_price.setText(item.getDescribe());
        // Rebinds triggered by notifyItemChanged refresh this flag, which is what moves the
        // selected look from one row to another.
        holder.itemView.setSelected(selectedPosition == position);
        if (item.getMark() != null && !item.getMark().isEmpty()) {
            // 有描述性文字时显示控件并设置文字
            holder.txt_tag.setText(item.getMark());
            holder.iv_pay_tag.setVisibility(View.VISIBLE);
        } else {
            // 没有描述性文字时隐藏控件
            holder.iv_pay_tag.setVisibility(View.GONE);
        }
        // 通过自定义item布局的样式实现一个假的单选效果
        holder.itemView.setOnClickListener(v -> {
            // 更新选中项位置
            notifyItemChanged(selectedPosition);
            // getAdapterPosition gives the holder's current position and returns -1 when the
            // holder is no longer tied to the adapter, the value getSelectedItem checks for.
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(selectedPosition);
            if (listener != null) {
                // The listener gets the item at the position captured when this row was bound.
                listener.onItemClick(items.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Holds the row's views so binding does not search the view tree every time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_type;
        TextView txt_desc;
        TextView txt_oprice;
        TextView txt_price;
        RelativeLayout iv_pay_tag;
        TextView txt_tag;

        ViewHolder(View view) {
            super(view);
            txt_type = view.findViewById(R.id.txt_type);
            txt_desc = view.findViewById(R.id.txt_desc);
            txt_oprice = view.findViewById(R.id.txt_oprice);
            txt_price = view.findViewById(R.id.txt_price);
            iv_pay_tag = view.findViewById(R.id.iv_pay_tag);
            txt_tag = view.findViewById(R.id.txt_tag);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MembershipData item);
    }

    /**
     * The click handler reads this field at tap time, so the listener may be set before or after
     * rows are bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the plan at selectedPosition, or null only when it is -1; e.g. after tapping the
     * third row it returns items.get(2).
     */
    public MembershipData getSelectedItem() {
        if (selectedPosition != -1) {
            return items.get(selectedPosition);
        } else {
            return null;
        }
    }

}
