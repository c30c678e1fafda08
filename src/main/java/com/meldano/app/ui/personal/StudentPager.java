/*
 * The constructor does all the wiring. It sets up the "more" row, then a horizontal RecyclerView
 * whose adapter reads info.items directly at bind and count time, so a change to that list shows
 * only after the adapter is notified. The constructor reads info.url, so info must be set before
 * it runs, even though getItemCount copes with a null info. Each holder keeps the student it was
 * last bound to, and its click listener reads that student.
 */
package com.meldano.app.ui.personal;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.R;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;

/**
 * Horizontal strip of student cases from info.items; the "more" row opens info.url, a card its
 * own url.
 */
public class StudentPager {
    public View view;
    public RecyclerView recyclerView;
    public EntityPersonal.StudentBlock info;
    private Context context;

    public StudentPager(View view, EntityPersonal.StudentBlock info) {
        this.view = view;
        this.info = info;
        this.context = view.getContext();
        View more = view.findViewById(R.id.tv_more);
        // With no url the row is hidden, so it never routes to an empty address.
        more.setVisibility(TextUtils.isEmpty(info.url) ? View.GONE : View.VISIBLE);
        more.setOnClickListener(v -> DeepLinkRouter.route(context, info.url, ""));
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new StudentAdapter());
        // Every card gets 10dp on its right. Only the first adds 15dp on its left, which makes a
        // margin before the strip without doubling gaps. For example, at density 2 the first card
        // gets 30px left and 20px right, and the others get 20px right only.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int edgeSpacing = CommonUtils.dpToPx(15.0F);
            private int itemSpacing = CommonUtils.dpToPx(10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = itemSpacing;
                // A view that is being removed reports no position (-1), so it gets no left edge.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = edgeSpacing;
                }
            }
        });
    }

    private class StudentAdapter extends RecyclerView.Adapter<StudentViewHolder> {

        @Override
        public void onBindViewHolder(StudentViewHolder holder, int position) {
            // Positions stay below getItemCount, so items is non-null here.
            holder.bind(info.items.get(position));
        }

        @Override
        public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StudentViewHolder(LayoutInflater.from(context).inflate(R.layout.acy_personal_student_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null block or a null list shows an empty strip.
            return info != null && info.items != null ? info.items.size() : 0;
        }
    }

    private class StudentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by bind. The listener is created once and reads this field, so after recycling a
         * click opens the item that is shown now.
         */
        private EntityPersonal.StudentBlock.StudentItem student;
        private ImageView photoView;
        private TextView nameView, contentView;

        public StudentViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_content);
            itemView.setOnClickListener(v -> {
                // Cards without a url do nothing when tapped.
                if (!TextUtils.isEmpty(student.url)) {
                    DeepLinkRouter.route(context, student.url, "");
                }
            });
        }

        public void bind(EntityPersonal.StudentBlock.StudentItem student) {
            this.student = student;
            nameView.setText(student.name);
            contentView.setText(student.title);
            ImageLoader.loadImage(context, student.image, photoView);
        }
    }
}
