/*
 * Turns a list of user subscriptions into rows for a RecyclerView. Each row has a title, a green
 * next-charge line, a gray status line and a details button. onBindViewHolder chooses the two
 * lines from the item's status and stores the item's id as the button's tag. One shared click
 * listener reads that tag back and hands the id to the listener given at construction. replaceData
 * swaps in a new list and redraws every row.
 */
package com.privonor.android.sdk.profile.managesubscriptions.subscriptionslist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.sellable.XUserSubscription;
import com.privonor.android.sdk.data.model.utils.XUtils;

import java.util.List;
import java.util.Map;

class UserSubscriptionsAdapter extends RecyclerView.Adapter<UserSubscriptionsAdapter.VHUserSubscription> {

    interface UserSubscriptionsListener {
        void onClickSubscription(long subscriptionId);
    }

    private List<XUserSubscription> mItems;
    private LayoutInflater mInflater;
    private UserSubscriptionsListener mListener;
    /**
     * One listener serves all rows. The id it reads is the Long tag set in onBindViewHolder, and
     * since the tag is set on every bind, a recycled row always carries the id of the item it
     * currently shows.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long id = (Long) view.getTag();
            mListener.onClickSubscription(id);
        }
    };

    UserSubscriptionsAdapter(Context context, List<XUserSubscription> items, UserSubscriptionsListener listener) {
        this.mItems = items;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListener = listener;
    }

    @Override
    public VHUserSubscription onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.privonor_item_user_subscription, parent, false);
        return new VHUserSubscription(view);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(VHUserSubscription holder, int position) {
        XUserSubscription item = getItem(position);
        holder.tvTitle.setText(item.getTitle());

        Map<String, String> translations = XUtils.getInstance().getTranslations();

        String detailsText = translations.get("user_subscription_to_details");
        String greenText = "";
        String grayText = "";
        // ACTIVE shows the next charge in green and the payment method in gray. NON_RENEWING and
        // FREEZE show only a gray line, made from a translation with {{date}} replaced by the next
        // charge. For any other status both strings stay empty, so both lines are hidden below.
        switch (item.getStatus()) {
            case ACTIVE:
                greenText = item.getNextCharge();
                grayText = item.getPaymentMethod();
                break;
            case NON_RENEWING:
                grayText = translations.get("user_subscription_non_renewing");
                grayText = grayText.replace("{{date}}", item.getNextCharge());
                break;
            case FREEZE:
                grayText = translations.get("user_subscription_hold_to");
                grayText = grayText.replace("{{date}}", item.getNextCharge());
                break;
        }

        // greenText only decides visibility here. The text set is the next charge read again,
        // which is the same value the ACTIVE case stored.
        if (!"".equals(greenText)) {
            holder.tvGreen.setText(item.getNextCharge());
            holder.tvGreen.setVisibility(View.VISIBLE);
        } else {
            holder.tvGreen.setVisibility(View.GONE);
        }

        // A row is hidden with GONE rather than INVISIBLE, so an empty line takes up no space in
        // the row.
        if (!"".equals(grayText)) {
            holder.tvGray.setText(grayText);
            holder.tvGray.setVisibility(View.VISIBLE);
        } else {
            holder.tvGray.setVisibility(View.GONE);
        }

        holder.btnDetails.setText(detailsText);
        holder.btnDetails.setTag(item.getId());
        holder.btnDetails.setOnClickListener(mOnClickListener);
    }

    private XUserSubscription getItem(int position) {
        return mItems.get(position);
    }

    /**
     * The adapter keeps the given list itself, and notifyDataSetChanged rebinds every row rather
     * than working out which ones changed.
     */
    void replaceData(List<XUserSubscription> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder. The green line is the tvNextCharge view and the
     * gray line is the tvPaymentMethod view.
     */
    class VHUserSubscription extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvGreen;
        TextView tvGray;
        Button btnDetails;

        VHUserSubscription(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvGreen = (TextView) itemView.findViewById(R.id.tvNextCharge);
            tvGray = (TextView) itemView.findViewById(R.id.tvPaymentMethod);
            btnDetails = (Button) itemView.findViewById(R.id.btnDetails);
        }
    }
}
