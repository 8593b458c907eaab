/*
 * Binds a list of AdvBean channels to a RecyclerView of icon-and-name cells and marks the selected
 * one by its type string. An item whose type is "1" gets the stored color on its text and an image
 * loaded with a GlideCircleTransform. Every other item gets grey text and a circular bitmap. A tap
 * rewrites every bean's type so only the tapped one is "1", redraws the whole list and posts an
 * OrderEventMessage on the default EventBus. Binding reads selection only from the beans' types.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AdvBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixnedor.yh.R;

import java.util.List;

import myapp.MyApp;

import myview.GlideCircleTransform;

import org.greenrobot.eventbus.EventBus;

import util.OrderEventMessage;

public class ChannelClassificationAdapter extends RecyclerView.Adapter<ChannelClassificationAdapter.Holder> {

    private Context context;
    private List<AdvBean> list;
    private Intent intent = new Intent();
    /**
     * Handed to Color.parseColor on each selected bind, so it must be a string that method
     * accepts, or binding a selected item throws IllegalArgumentException.
     */
    private String color = "#ff6e6e";
    private MyApp myApp;
    private int mselect = 0;

    public ChannelClassificationAdapter(Context context, List<AdvBean> list, MyApp myApp) {
        this.context = context;
        this.list = list;
        this.myApp = myApp;
    }

    /**
     * color, parsed whenever a type "1" item binds, starts as the app's default theme color until
     * one is set here.
     */
    public void setData(List<AdvBean> list, String color) {
        // Keeps the caller's list reference rather than a copy, so later taps call SetType on the
        // caller's own beans.
        this.list = list;
        this.color = color;
        notifyDataSetChanged();
    }

    @Override
    public ChannelClassificationAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_classification, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        holder.classificationTv.setText(list.get(position).GetName());
        // Calling equals on the literal makes a null type count as unselected instead of throwing.
        if ("1".equals(list.get(position).GetType())) {
            holder.classificationTv.setTextColor(Color.parseColor(color));

            // DiskCacheStrategy.SOURCE caches the downloaded source data, so rebinding after each
            // tap does not fetch the image again.
            Glide.with(context).load(list.get(position).GetImg())
                    .centerCrop()
                    .transform(new GlideCircleTransform(context, 1, Color.parseColor(color)))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.classificationImv);
        } else {
            holder.classificationTv.setTextColor(Color.parseColor("#666666"));

            // asBitmap makes the custom target receive a Bitmap, which setResource wraps in a
            // circular RoundedBitmapDrawable before showing it.
            Glide.with(context).load(list.get(position).GetImg())
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.classificationImv) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.classificationImv.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every type first keeps at most one item at "1". For example, with three
                // items and a tap on position 2, items 0 and 1 become "0" here and item 2 becomes
                // "1" just below.
                for (int j = 0; j < list.size(); j++) {
                    list.get(j).SetType("0");
                }

                AdvBean bean1 = list.get(position);
                bean1.SetType("1");
                bean1.GetAct();
                mselect = position;
                // A full refresh is needed because the previously selected cell can only be found
                // through its bean's type and must be redrawn grey too.
                notifyDataSetChanged();

                // The payload joins id and name with "=", so id 7 and name "News" give "7=News".
                OrderEventMessage orderEventMessage = new OrderEventMessage("频道点击事件", bean1.GetId() + "=" + bean1.GetName());
                EventBus.getDefault().post(orderEventMessage);

            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, so binding is never reached for it.
        return list != null ? list.size() : 0;
    }

    class Holder extends RecyclerView.ViewHolder {

        private ImageView classificationImv;
        private TextView classificationTv;

        public Holder(View itemView) {
            super(itemView);
            classificationImv = (ImageView) itemView.findViewById(R.id.imv_classification);
            classificationTv = (TextView) itemView.findViewById(R.id.tv_classification);
        }
    }

}
