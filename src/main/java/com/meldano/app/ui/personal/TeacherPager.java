/*
 * Shows the TeacherBlock's items as a horizontally scrolling list of cards inside a view that is
 * already laid out, each card with an image, a name and a description. Tapping a card opens the
 * teacher's url through DeepLinkRouter when the url is not empty. An item decoration adds spacing
 * between cards and at both ends of the row.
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

public class TeacherPager {
    public View view;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public TeacherAdapter adapter;
    public EntityPersonal.TeacherBlock info;
    private Context context;

    /**
     * The view must already contain the rv list. Nothing is inflated or added here.
     */
    public TeacherPager(View view, EntityPersonal.TeacherBlock info) {
        this.view = view;
        this.info = info;
        this.context = view.getContext();
        recyclerView = view.findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        adapter = new TeacherAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int edgeSpacing = CommonUtils.dpToPx(15.0F);
            private int itemSpacing = CommonUtils.dpToPx(10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);
                // Every card gets 10dp on its right. The first card also gets 15dp on its left,
                // and the last card's right spacing becomes 15dp. With 3 cards that gives 15/10,
                // 0/10 and 0/15. A lone card only takes the first branch, giving 15/10.
                outRect.right = itemSpacing;
                if (index == 0) {
                    outRect.left = edgeSpacing;
                } else if (index == adapter.getItemCount() - 1) {
                    outRect.right = edgeSpacing;
                }

            }
        });
    }

    private class TeacherAdapter extends RecyclerView.Adapter<TeacherViewHolder> {

        @Override
        public void onBindViewHolder(TeacherViewHolder holder, int position) {
            holder.bind(info.items.get(position));
        }

        @Override
        public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_teacher_item, parent, false);
            TeacherViewHolder holder = new TeacherViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            // A null block or a null item list gives zero rows, so binding never touches
            // info.items.
            return info != null && info.items != null ? info.items.size() : 0;
        }
    }

    private class TeacherViewHolder extends RecyclerView.ViewHolder {
        private EntityPersonal.TeacherBlock.TeacherItem teacher;
        private ImageView photoView;
        private TextView nameView, contentView;
        public TeacherViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_content);
            itemView.setOnClickListener(clickListener);
        }

        public void bind(EntityPersonal.TeacherBlock.TeacherItem teacher) {
            // Holders are recycled, so the click handler reads whichever teacher was bound most
            // recently.
            this.teacher = teacher;
            nameView.setText(teacher.name);
            contentView.setText(this.teacher.description);
            //配图
            ImageLoader.loadImage(context, this.teacher.image, photoView);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cards with an empty or null url do nothing when tapped.
                if (!TextUtils.isEmpty(teacher.url)) {
                    DeepLinkRouter.openWebViewWithUrl(context, teacher.url, "");
                }
            }
        };
    }
}
