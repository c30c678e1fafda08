/*
 * Lets the user pick up to three directions within one province and save them. loadDirections
 * fetches every province group with its direction items; the group flagged as selected becomes
 * selectedProvince, whose items fill the main list and whose name labels the location button. The
 * location button opens a bottom dialog listing all provinces, and choosing one swaps
 * selectedProvince, recounts its selected items and redraws the list. Item taps toggle the
 * selected flag on the shared FilterItem objects and keep selectedCount in step, which also
 * decides whether the save button shows. Save sends the selected ids of the current province only.
 */
package com.meldano.app.ui.reference;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;

import java.util.ArrayList;

public class AcyTkDirection extends BaseFragmentActivity {

    private View backButton; //返回按钮
    private View saveButton; //保存按钮
    private View container;
    private View errorView;
    private View errorButton;
    private View locationButton;
    private TextView locationText;
    /**
     * Count of selected items in selectedProvince; it is recounted on a province switch, added to
     * by showDirections and moved by one on each item toggle, and the click handler refuses a
     * selection beyond three.
     */
    private int selectedCount; //已选个数，最多3个
    private RecyclerView recycler;
    private LinearLayoutManager layoutManager;
    private DirectionAdapter directionAdapter;
    private boolean loading;
    /**
     * Group whose items the main list shows; it stays null, and the list stays empty, until a
     * loaded group is flagged as selected or the user picks one in the dialog.
     */
    private FilterGroup selectedProvince;
    /**
     * Every parsed group from the last successful load, in server order; the province dialog lists
     * these.
     */
    private ArrayList<FilterGroup> provinces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_tk_direction);

        backButton = findViewById(R.id.head_back);
        backButton.setOnClickListener(clickListener);
        saveButton = findViewById(R.id.head_save);
        saveButton.setOnClickListener(clickListener);

        container = findViewById(R.id.container);
        errorView = findViewById(R.id.error);

        errorButton = findViewById(R.id.error_btn);
        errorButton.setOnClickListener(clickListener);
        locationButton = findViewById(R.id.btn_location);
        locationButton.setOnClickListener(clickListener);

        locationText = findViewById(R.id.tv_location);

        recycler = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context);
        directionAdapter = new DirectionAdapter();
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(directionAdapter);

        loadDirections();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                finish();
            } else if (v == saveButton) {
                // Joins only the items flagged as selected in the current province, so selected
                // ids 5 and 9 give "5,9"; with none selected nothing is submitted, and the save
                // button is hidden at zero anyway.
                StringBuilder idBuilder = new StringBuilder();
                for (int i = 0; i < selectedProvince.items.size(); i++) {
                    if (selectedProvince.items.get(i).selected){
                        idBuilder.append(selectedProvince.items.get(i).id).append(",");
                    }
                }
                if (idBuilder.length() > 0) {
                    String ids = idBuilder.substring(0, idBuilder.length() - 1);
                    submitDirections(ids);
                }
            } else if (v == errorButton) {
                errorView.setVisibility(View.GONE);
                loadDirections();
            }else if(v == locationButton){
                showProvinceDialog();
            }
        }
    };

    //加载方向数据
    private void loadDirections() {
        if (loading) {
            return;
        }
        loading = true;

        HttpUtils.postRequest(AppConfig.apiHost, "reference_target_unify", HttpUtils.createParams().build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                loading = false;
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                if (apiResponse.code == 200) {
                    // An empty list is handled like an error, except that no toast is shown.
                    if (apiResponse.dataArray == null || apiResponse.dataArray.length() <= 0) {
                        errorView.setVisibility(View.VISIBLE);
                        return;
                    }
                    provinces = new ArrayList<>();
                    for (int i = 0; i < apiResponse.dataArray.length(); i++){
                        // Entries that parse to null are skipped; if several groups are flagged as
                        // selected, the last one wins.
                        FilterGroup province = FilterGroup.parse(apiResponse.dataArray.optJSONObject(i));
                        if (province == null){
                            continue;
                        }
                        provinces.add(province);
                        if (province.selected) {
                            selectedProvince = province;
                        }
                    }
                    // If no group was flagged as selected, showDirections only reveals the
                    // container, and the list stays empty until a province is chosen.
                    showDirections();
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    ToastUtils.show(apiResponse.msg);
                }
            }

            @Override
            public void onError(String errorMessage) {
                loading = false;
                ToastUtils.show(errorMessage);
                errorView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void showDirections() {
        container.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        if (selectedProvince != null) {
            if (selectedProvince.items != null) {
                for (int i = 0; i < selectedProvince.items.size(); i++) {
                    if (selectedProvince.items.get(i).selected) {
                        selectedCount++;
                    }
                }
            }
            // The save button appears only when at least one item is selected.
            saveButton.setVisibility(selectedCount <= 0 ? View.GONE : View.VISIBLE);
            locationText.setText(selectedProvince.name);
            directionAdapter.notifyDataSetChanged();
        }
    }

    private class DirectionAdapter extends RecyclerView.Adapter<DirectionViewHolder> {
        @Override
        public DirectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fg_target_item_dir, parent, false);
            return new DirectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DirectionViewHolder holder, int position) {
            // Reads straight from the shared group, so flags toggled in holders persist across
            // rebinds and province switches.
            FilterGroup.FilterItem item = selectedProvince.items.get(position);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            if (selectedProvince == null || selectedProvince.items == null) {
                return 0;
            }
            return selectedProvince.items.size();
        }
    }

    private class DirectionViewHolder extends RecyclerView.ViewHolder {
        private TextView label; //名字
        private View container;
        private View checkMark;
        private FilterGroup.FilterItem selectedItem;

        public DirectionViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            label = itemView.findViewById(R.id.tv_text);
            checkMark = itemView.findViewById(R.id.v_select);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Deselecting is always allowed; a fourth selection is refused with a toast,
                    // so with three chosen the count stays 3. Each accepted toggle redraws the
                    // whole list so the row styling follows the flag.
                    if (selectedItem.selected){
                        selectedItem.selected = false;
                        selectedCount--;
                        directionAdapter.notifyDataSetChanged();
                        saveButton.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
                    }else{
                        if (selectedCount >= 3){
                            ToastUtils.show("最多只能选择3个");
                            return;
                        }
                        selectedItem.selected = true;
                        selectedCount++;
                        directionAdapter.notifyDataSetChanged();
                        saveButton.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }

        /**
         * Stores the item for the click handler and styles the row from its selected flag;
         * INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
         * shift when it toggles.
         */
        public void bind(FilterGroup.FilterItem item) {
            selectedItem = item;
            label.setText(item.name);
            if (selectedItem.selected){
                container.setBackgroundResource(R.drawable.target_dir_select_bg);
                label.setTextColor(0xFF333333);
                checkMark.setVisibility(View.VISIBLE);
            }else{
                container.setBackgroundResource(R.drawable.target_dir_unselect_bg);
                label.setTextColor(0xFF666666);
                checkMark.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void submitDirections(String ids) {
        // Same update endpoint the school screen uses, with a different type value; success sets
        // ReferenceFrameView.enabled and closes the screen, and any other code only shows the
        // message.
        HttpUtils.postRequest(AppConfig.apiHost, "reference_target_update", HttpUtils.createParams().put("type", "2").put("ids", ids).build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                ToastUtils.show(apiResponse.msg);
                if (apiResponse.code == 200){
                    ReferenceFrameView.enabled = true;
                    finish();
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtils.show(errorMessage);
            }
        });
    }

    /**
     * Each row holds its group and the adapter that owns the dialog, so a tap can switch province
     * and then dismiss the dialog.
     */
    private class ProvinceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private FilterGroup province;
        private ProvinceAdapter adapter;

        public ProvinceViewHolder(View itemView, ProvinceAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            nameView = itemView.findViewById(R.id.tv_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recounts from the new group's own flags; selections made under another
                    // province stay on that province's items and are not sent.
                    selectedProvince = province;
                    selectedCount = 0;
                    if (selectedProvince.items != null){
                        for (int i = 0; i < selectedProvince.items.size(); i++){
                            if (selectedProvince.items.get(i).selected){
                                selectedCount++;
                            }
                        }
                    }
                    saveButton.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
                    directionAdapter.notifyDataSetChanged();
                    locationText.setText(selectedProvince.name);
                    if (adapter != null && adapter.dialog != null){
                        adapter.dialog.dismiss();
                    }
                }
            });
        }

        public void bind(FilterGroup province) {
            this.province = province;
            nameView.setText(province.name);
        }
    }

    /**
     * Keeps the dialog only so that rows can dismiss it; it reads the activity's provinces list,
     * so it shows nothing before a load succeeds.
     */
    private class ProvinceAdapter extends RecyclerView.Adapter<ProvinceViewHolder> {
        private AppCompatDialog dialog;
        public ProvinceAdapter(AppCompatDialog dialog){
            this.dialog = dialog;
        }
        @Override
        public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.fg_target_item_province, parent, false);
            return new ProvinceViewHolder(v, this);
        }

        @Override
        public void onBindViewHolder(ProvinceViewHolder holder, int position) {
            FilterGroup province = provinces.get(position);
            holder.bind(province);
        }

        @Override
        public int getItemCount() {
            if (provinces == null) {
                return 0;
            }
            return provinces.size();
        }
    }

    private void showProvinceDialog(){
        // A new dialog and a new adapter are built on each tap of the location button.
        final AppCompatDialog dialog = new AppCompatDialog(this.context, R.style.CustomDialogNoInput);
        dialog.setContentView(R.layout.fg_target_province_dialog);
        TextView cancelView = dialog.findViewById(R.id.btn_cancel);
        RecyclerView provinceRecycler = dialog.findViewById(R.id.recycler_view);
        provinceRecycler.setLayoutManager(new LinearLayoutManager(context));
        provinceRecycler.setAdapter(new ProvinceAdapter(dialog));
        provinceRecycler.getAdapter().notifyDataSetChanged();
        dialog.show();
        // The window attributes are adjusted after show so the dialog spans the full width, sits
        // at the bottom and is sized to its content.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
