/*
 * Lists a person's services. onCreate reads the "id" extra and calls loadData, which posts it and
 * passes the returned array to parseServices. That method fills services and refreshes the
 * adapter. Each row shows a service's name, sketch, price and price unit. A tap opens the
 * service's URL in a web view or, if it has none, an article-detail screen for its id.
 */
package com.meldano.app.ui.personal;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.home.ACHomeArticleDetail;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class AcyServiceList extends BaseFragmentActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private String personId;

    private ServiceAdapter adapter;
    /**
     * Backs the adapter; it stays null, and the list empty, until a non-empty array is parsed.
     */
    private ArrayList<EntityPersonal.ServiceBlock.ServiceItem> services;

    /**
     * Adds 5dp above the first row and 20dp below the last. With a single row only the top gap
     * applies, because the two checks are exclusive.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        private int topSpacing = CommonUtils.dpToPx(5);
        private int bottomSpacing = CommonUtils.dpToPx(20);

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = topSpacing;
            } else if (position == adapter.getItemCount() - 1) {
                outRect.bottom = bottomSpacing;
            }
        }
    };

    /**
     * Replaces services only when the array is non-empty, skipping entries that fromJson turns
     * into null. A null or empty array leaves the current list and the adapter unchanged.
     */
    private void parseServices(JSONArray array) {
        if (array != null && array.length() > 0) {
            services = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                EntityPersonal.ServiceBlock.ServiceItem item =
                        EntityPersonal.ServiceBlock.ServiceItem.fromJson(array.optJSONObject(i));
                if (item != null) {
                    services.add(item);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        // Posts the id to "service_list". Only a 200 code with an array payload is parsed; other
        // codes show the server message, and failures show the error text.
        HttpUtils.postRequest(AppConfig.baseUrl, "service_list", HttpUtils.createParams()
                .put("id", personId)
                .build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                if (response.code == 200) {
                    if (response.dataArray != null) {
                        parseServices(response.dataArray);
                    }
                } else {
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_personal_service_list);

        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        // The adapter must exist before loading, since parseServices and the decoration both call
        // it.
        adapter = new ServiceAdapter();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);

        personId = getIntent().getStringExtra("id");
        // An empty or missing id ends the activity before any request is made.
        if (TextUtils.isEmpty(personId)) {
            finish();
            ToastUtils.show("id不能为空");
            return;
        }

        loadData();
    }

    private class ServiceAdapter extends RecyclerView.Adapter<ServiceHolder> {

        @Override
        public void onBindViewHolder(@NonNull ServiceHolder holder, int position) {
            holder.bind(services.get(position));
        }

        @Override
        public ServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_service, parent, false);
            return new ServiceHolder(view);
        }

        @Override
        public int getItemCount() {
            return services == null ? 0 : services.size();
        }

    }

    private class ServiceHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contentView;
        private TextView priceView;
        private TextView priceUnitView;

        private EntityPersonal.ServiceBlock.ServiceItem service;

        public ServiceHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            priceView = itemView.findViewById(R.id.tv_price);
            priceUnitView = itemView.findViewById(R.id.tv_price_unit);

            // Attached once per holder. The listener reads the service field at click time, so it
            // follows the service bound last.
            itemView.setOnClickListener(clickListener);
        }

        public void bind(EntityPersonal.ServiceBlock.ServiceItem service) {
            this.service = service;

            titleView.setText(service.name);
            contentView.setText(this.service.sketch);
            contentView.setText(this.service.sketch);

            priceView.setText(this.service.price);
            priceUnitView.setText(this.service.priceUnit);
        }

        /**
         * Gives the click listener the enclosing activity so it can reach its context.
         */
        final AcyServiceList outerActivity() {
            return AcyServiceList.this;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A URL takes priority. Otherwise a non-empty id opens the article-detail screen
                // with it as the "id" extra, and with neither the tap does nothing.
                if (!TextUtils.isEmpty(service.url)) {
                    DeepLinkRouter.openWebViewWithUrl(outerActivity().context, service.url, "");
                } else if (!TextUtils.isEmpty(service.id)) {
                    Intent intent = new Intent(context, ACHomeArticleDetail.class);
                    intent.putExtra("id", service.id);
                    context.startActivity(intent);
                }
            }
        };
    }
}
