/*
 * Implements a checkable tab that opens a DropdownPopup anchored beneath it, with one of three
 * kinds of content: a single-choice list of DropBean rows, a two-column province and city picker,
 * or a filter panel with two groups of tags plus clear and confirm buttons. Each setup method
 * inflates a layout, wires adapters or tag click handlers, and builds a fresh popup with this view
 * as both anchor and dismiss listener. Selection lives in each bean's choiced flag plus the index
 * fields, which the row and tag handlers update before refreshing adapters and notifying a
 * listener. Closing the popup calls back into onDismiss and then setChecked(false), so the arrow
 * and underline follow the popup.
 */
package top.misalor.patient.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritec.core.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.CityChildList;
import top.misalor.patient.result.DoctorCitysResult;
import top.misalor.patient.result.DropBean;

import unnamed.DropdownPopup;
import unnamed.ViewClickListener;

/**
 * Drop-down tab that opens a DropdownPopup below itself. Which content it shows depends on which
 * of setData, setDatas, setCityData or setDataView was called last. Each of them rebuilds the popup
 * and replaces the previous one.
 */
public class DropdownButton2 extends RelativeLayout implements Checkable, View.OnClickListener,
        DropdownPopup.OnDismissListener, AdapterView.OnItemClickListener {
    /**
     * Shows the current selection; setChecked puts the arrow drawable at its right end.
     */
    public TextView titleView;
    /**
     * Visible only while the tab is checked.
     */
    public View bottomLine;

    /**
     * Changed only inside setChecked, which leaves it alone until a popup exists, so taps before
     * any setup method build nothing up.
     */
    public boolean checked;
    /**
     * Replaced by every setup method; content clicks, row taps and the filter buttons all dismiss
     * whichever popup is current.
     */
    public DropdownPopup popupWindow;
    /**
     * The same list object is handed to DropAdapter, so flag changes made here show in the list
     * once notifyDataSetChanged runs.
     */
    public List<DropBean> dropBeans;

    public ProvinceAdapter provinceAdapter;
    public CityAdapter cityAdapter;


    public DropAdapter dropAdapter;
    public OnItemSelectListener itemSelectListener;
    /**
     * Position of the choiced bean in dropBeans; onItemClick reads it to clear the old flag before
     * setting the new one.
     */
    public int selectedIndex;

    /**
     * Starts at 0, and again at each setCityData, so a first tap on province 0 counts as a repeat tap.
     */
    public int selectedProvinceIndex;
    /**
     * Never reset by setCityData or replaceData, so it can point past the end of a shorter city
     * list after a province change.
     */
    public int selectedCityIndex;
    public OnCitySelectListener cityListener;

    public Context context;

    /**
     * Province data passed to ProvinceAdapter; each entry's child list fills the city column.
     */
    public List<DoctorCitysResult.Data> cityDataList;
    public OnFilterSelectListener filterListener;

    /**
     * titleCode and sortType change on each tag tap but reach filterListener only through the
     * confirm or clear buttons.
     */
    public String titleCode = "";
    public String sortType = "";

    /**
     * Both flow layouts are rebuilt by fillFilterLayout and fillSortLayout on every tap, so their
     * children never outlive a redraw.
     */
    public FlowLayoutView sortFlowLayout;//排序
    public FlowLayoutView filterFlowLayout;//筛选的职称

    /**
     * Created in setDataView; each bean's choiced flag decides which tag is drawn highlighted.
     */
    public List<DropBean> sortBeans;
    public List<DropBean> filterBeans;

    public DropdownButton2(Context context) {
        this(context, null);
    }

    public DropdownButton2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownButton2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates with attachToRoot set, so the layout's views become children of this tab; a click
     * anywhere on the tab goes to onClick.
     */
    public final void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_tab_button2, this, true);
        titleView = view.findViewById(R.id.textView);
        bottomLine = view.findViewById(R.id.bottomLine);
        setOnClickListener(this);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * The popup is created by one of the set methods; until then a click or toggle does nothing.
     * Checking shows it; unchecking hides it.
     */
    @Override
    public void setChecked(boolean checked) {
        // Returning before the assignment also keeps checked false, so the first tap after setup
        // still opens the popup.
        if (popupWindow == null) return;
        this.checked = checked;
        Drawable arrow;
        if (checked) {
            arrow = getResources().getDrawable(R.drawable.ic_dropdown_actived);
            titleView.setTextColor(getResources().getColor(R.color.callkit_black));
            bottomLine.setVisibility(VISIBLE);
            popupWindow.show();
        } else {
            arrow = getResources().getDrawable(R.drawable.ic_dropdown_normal);
            titleView.setTextColor(getResources().getColor(R.color.callkit_black));
            bottomLine.setVisibility(GONE);
            popupWindow.dismiss();
        }
        // Passing null for the other three sides leaves only the arrow on the right.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
    }

    @Override
    public void toggle() {
        // Same flip as a click; both route through setChecked so the visuals and the popup stay in
        // step.
        setChecked(!checked);
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
    }

    /**
     * Needs a non-empty list; the title comes from the caller, unlike setDatas, which uses the
     * first bean's name.
     */
    public void setData(List<DropBean> dropBeans, String selectedTitle) {
        if (dropBeans == null || dropBeans.isEmpty()) {
            return;
        }
        this.dropBeans = dropBeans;
        // Matches selectedIndex = 0 below, so the first row starts checked and a tap on it is
        // treated as a repeat.
        dropBeans.get(0).setChoiced(true);
        titleView.setText(selectedTitle);
        selectedIndex = 0;

        View content = LayoutInflater.from(context).inflate(R.layout.dropdown_content, null);
        // A click that reaches the content root, outside the list rows, closes the popup.
        content.findViewById(R.id.content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ListView listView = (ListView) content.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        dropAdapter = new DropAdapter(this.dropBeans, context);
        listView.setAdapter(dropAdapter);
        // Passing this as the dismiss listener makes every close run onDismiss and uncheck the
        // tab.
        popupWindow = new DropdownPopup(context, content, this);
        popupWindow.setAnchorView(this);
    }

    /**
     * Same wiring as setData but inflates a different content layout and titles the tab with the
     * first bean's name.
     */
    public void setDatas(List<DropBean> dropBeans) {
        if (dropBeans == null || dropBeans.isEmpty()) {
            return;
        }
        this.dropBeans = dropBeans;
        dropBeans.get(0).setChoiced(true);
        titleView.setText(dropBeans.get(0).getName());
        selectedIndex = 0;

        View content = LayoutInflater.from(context).inflate(R.layout.dropdown_content2, null);
        content.findViewById(R.id.content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ListView listView = (ListView) content.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        dropAdapter = new DropAdapter(this.dropBeans, context);
        listView.setAdapter(dropAdapter);
        popupWindow = new DropdownPopup(context, content, this);
        popupWindow.setAnchorView(this);
    }

    /**
     * Builds the province and city picker; the city column stays empty until a province row is
     * tapped, because only that tap calls replaceData.
     */
    public void setCityData(List<DoctorCitysResult.Data> cityDataList) {
        if (cityDataList == null || cityDataList.isEmpty()) {
            return;
        }
        this.cityDataList = cityDataList;
        selectedProvinceIndex = 0;
        String city = SP.getInstance().getCity();
        // An empty saved city falls back to the default title.
        if (!city.equals("")) {
            titleView.setText(city);
        } else {
            titleView.setText("北京");
        }
        View content = LayoutInflater.from(context).inflate(R.layout.dropdown_content3, null);
        content.findViewById(R.id.content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Neither list gets an item click listener; row taps are caught by listeners the adapters
        // set on each row's background view.
        ListView provinceList = (ListView) content.findViewById(R.id.list);
        ListView cityList = (ListView) content.findViewById(R.id.list2);
        provinceAdapter = new ProvinceAdapter(cityDataList, context);
        provinceList.setAdapter(provinceAdapter);
        cityAdapter = new CityAdapter(context);
        cityList.setAdapter(cityAdapter);
        popupWindow = new DropdownPopup(context, content, this);
        popupWindow.setAnchorView(this);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * Runs whenever the popup closes, whichever path closed it, so the tab never stays checked
     * over a hidden popup.
     */
    @Override
    public void onDismiss() {
        setChecked(false);
    }

    /**
     * Example: with selectedIndex 0 and a tap on row 2, row 0 is unflagged, row 2 flagged, the
     * title takes row 2's name, selectedIndex becomes 2, the popup closes and the listener gets 2;
     * tapping the already-selected row returns at once and leaves the popup open.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectedIndex == position) {
            return;
        }
        DropBean item = dropBeans.get(selectedIndex);
        item.setChoiced(false);
        dropBeans.get(position).setChoiced(true);
        titleView.setText(dropBeans.get(position).getName());
        dropAdapter.notifyDataSetChanged();

        selectedIndex = position;
        popupWindow.dismiss();
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(position);
        }
    }

    public void setOnDropItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    /**
     * getItem returns the position rather than the bean; callers reach beans through the list
     * itself.
     */
    public class DropAdapter extends BaseAdapter {
        public List<DropBean> beans;
        public Context context;

        public DropAdapter(List<DropBean> beans, Context context) {
            this.beans = beans;
            this.context = context;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the recycled row's tag so views are looked up only when
            // a row is first inflated.
            DropViewHolder holder = null;
            if (convertView == null) {
                holder = new DropViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dropdown_item, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (DropViewHolder) convertView.getTag();
            }

            DropBean bean = beans.get(position);
            holder.nameText.setText(bean.getName());
            // The GONE branch matters because a recycled row may still show the icon from the bean
            // it displayed before.
            if (bean.isChoiced()) {
                holder.checkIcon.setVisibility(VISIBLE);
            } else {
                holder.checkIcon.setVisibility(GONE);
            }
            return convertView;
        }

        public class DropViewHolder {
            public TextView nameText;
            public ImageView checkIcon;
        }
    }

    /**
     * Rows set their own click listeners on the background view, so selection happens there rather
     * than through list item clicks.
     */
    public class ProvinceAdapter extends BaseAdapter {
        public List<DoctorCitysResult.Data> provinces;

        public Context context;

        public ProvinceAdapter(List<DoctorCitysResult.Data> provinces, Context context) {
            this.provinces = provinces;
            this.context = context;
        }

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProvinceViewHolder holder = null;
            if (convertView == null) {
                holder = new ProvinceViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dropdown_item3, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.itemBackground = convertView.findViewById(R.id.rl_background);
                convertView.setTag(holder);
            } else {
                holder = (ProvinceViewHolder) convertView.getTag();
            }

            holder.nameText.setText(provinces.get(position).getName());
            // The choiced province gets accent text and a lighter background; others get the
            // disabled color and the main background, resetting recycled rows.
            if (provinces.get(position).isChoiced()) {
                holder.nameText.setTextColor(getResources().getColor(R.color.colorAccent));
                holder.itemBackground.setBackgroundColor(convertView.getContext()
                        .getResources().getColor(R.color.color_pressed_white));
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.colorDisable));
                holder.itemBackground.setBackgroundColor(convertView.getContext()
                        .getResources().getColor(R.color.main_background_color));
            }

            // A new listener is attached on every bind and captures this row's position.
            holder.itemBackground.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重复点击当前省份时只刷新城市列表
                    if (selectedProvinceIndex == position) {
                        // Because selectedProvinceIndex starts at 0, the first tap on row 0 lands
                        // here, and this is the only place that flags that row.
                        provinces.get(position).setChoiced(true);
                        provinceAdapter.notifyDataSetChanged();
                        cityAdapter.replaceData(provinces.get(position).getChildlist());
                        return;
                    }
                    // Example: with province 0 selected, tapping row 3 unflags 0, flags 3, stores
                    // 3 and loads province 3's cities into the city column.
                    provinces.get(selectedProvinceIndex).setChoiced(false);//移除原始的勾选
                    provinces.get(position).setChoiced(true);
                    selectedProvinceIndex = position;
                    cityAdapter.replaceData(provinces.get(position).getChildlist());
                    provinceAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ProvinceViewHolder {
            public TextView nameText;
            public RelativeLayout itemBackground;
        }
    }

    /**
     * Keeps its own list of cities; replaceData copies the entries in, but the city objects are
     * shared with the province data.
     */
    public class CityAdapter extends BaseAdapter {
        public List<CityChildList> cityChildren;
        public String provinceName;

        public Context context;

        public CityAdapter(Context context) {
            this.context = context;
            this.cityChildren = new ArrayList<>();
        }

        /**
         * A null list leaves the current cities showing; otherwise every incoming city is
         * unflagged so none appears checked after a province switch.
         */
        public void replaceData(List<CityChildList> city) {
            if (city == null) {
                return;
            }
            if (cityChildren != null) {
                cityChildren.clear();
            }
            for (int i = 0; i < city.size(); i++) {
                // Because the objects are shared, this also clears flags left on a province's
                // child list from earlier visits.
                city.get(i).setChoiced(false);
            }
            cityChildren.addAll(city);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 when the list is null so the adapter can be bound with nothing to show.
            if (cityChildren != null) {
                return cityChildren.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder holder = null;
            if (convertView == null) {
                holder = new CityViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.dropdown_item5, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.check);
                holder.itemBackground = convertView.findViewById(R.id.rl_background);
                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }

            holder.nameText.setText(cityChildren.get(position).getName());

            // Recycled rows are fully reset: accent text and a visible check for the choiced city,
            // black text and no check otherwise.
            if (cityChildren.get(position).isChoiced()) {
                holder.nameText.setTextColor(getResources().getColor(R.color.colorAccent));
                holder.checkIcon.setVisibility(VISIBLE);
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.callkit_black));
                holder.checkIcon.setVisibility(GONE);
            }

            // Both branches set the title, close the popup and report the city; only the second
            // clears the previously flagged row first.
            holder.itemBackground.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Also true for a first tap on row 0, since selectedCityIndex starts at 0, and
                    // when a new province's list has a row at the old index.
                    if (selectedCityIndex == position) {
                        cityChildren.get(position).setChoiced(true);
                        cityAdapter.notifyDataSetChanged();
                        titleView.setText(cityChildren.get(position).getName());
                        popupWindow.dismiss();
                        if (cityListener != null) {
                            cityListener.onCitySelected(provinceName, cityChildren.get(position));
                        }
                        return;
                    }
                    // the old index may belong to a longer city list of another province
                    if (selectedCityIndex < cityChildren.size()) {
                        // Example: an old index of 5 against a 3-city list is skipped, while an
                        // index of 1 clears row 1 of the current list.
                        cityChildren.get(selectedCityIndex).setChoiced(false);//移除原始的勾选
                    }
                    cityChildren.get(position).setChoiced(true);
                    titleView.setText(cityChildren.get(position).getName());
                    selectedCityIndex = position;
                    cityAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                    if (cityListener != null) {
                        cityListener.onCitySelected(provinceName, cityChildren.get(position));
                    }
                }
            });
            return convertView;
        }

        public class CityViewHolder {
            public TextView nameText;
            public ImageView checkIcon;
            public RelativeLayout itemBackground;
        }
    }

    /**
     * Overloaded by listener type; this one receives city picks, the other filter results.
     */
    public void setOnSelectListener(OnCitySelectListener cityListener) {
        this.cityListener = cityListener;
    }

    /**
     * Receives the province name field and the tapped city.
     */
    public interface OnCitySelectListener {
        void onCitySelected(String provinceName, CityChildList city);
    }

    /**
     * Receives the row position in the list passed to setData or setDatas.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    /**
     * Builds the filter panel: two tag groups that record a title code and a sort type, a clear
     * button and a confirm button; tag taps alone never reach filterListener.
     */
    public void setDataView() {
        titleView.setText("筛选");
        selectedIndex = 0;
        View content = LayoutInflater.from(context).inflate(R.layout.dropdown_contents, null);
        content.findViewById(R.id.content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        filterFlowLayout = content.findViewById(R.id.flowlayout);
        filterBeans = new ArrayList<>();
        // Each bean holds a display name and a code; the tag click switch maps the same names to
        // the same codes.
        filterBeans.add(new DropBean("全部", ""));
        filterBeans.add(new DropBean("主任医师", "1"));
        filterBeans.add(new DropBean("副主任医师", "6"));
        filterBeans.add(new DropBean("主治医师", "11"));
        // Only the first tag of each group starts highlighted.
        filterBeans.get(0).setChoiced(true);//默认选中全部
        fillFilterLayout(filterFlowLayout);

        sortFlowLayout = content.findViewById(R.id.flowlayouts);
        sortBeans = new ArrayList<>();
        sortBeans.add(new DropBean("全部", ""));
        sortBeans.add(new DropBean("从低到高", "2"));
        sortBeans.add(new DropBean("从高到低", "1"));
        sortBeans.get(0).setChoiced(true);
        fillSortLayout(sortFlowLayout);

        TextView tvClear = content.findViewById(R.id.tv_clear);
        //清空
        tvClear.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int i) {
                // Resets both codes and unflags every tag, including the first, so after clearing
                // no tag is highlighted until the next tap.
                titleCode = "";
                sortType = "";
                for (int j = 0; j < filterBeans.size(); j++) {
                    filterBeans.get(j).setChoiced(false);
                }
                fillFilterLayout(filterFlowLayout);
                for (int j = 0; j < sortBeans.size(); j++) {
                    sortBeans.get(j).setChoiced(false);
                }
                fillSortLayout(sortFlowLayout);
                // Reports empty codes before closing, matching the reset state.
                if (filterListener != null) {
                    filterListener.onFilterSelected("", "");
                }
                popupWindow.dismiss();
            }
        });

        TextView tvOver = content.findViewById(R.id.tv_over);
        //确定
        tvOver.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int i) {
                // Reports whatever codes the last tag taps left, or the values from the last clear
                // if none were tapped since.
                popupWindow.dismiss();
                if (filterListener != null) {
                    filterListener.onFilterSelected(titleCode, sortType);
                }
            }
        });


        popupWindow = new DropdownPopup(context, content, this);
        popupWindow.setAnchorView(this);
    }

    //填充筛选的内容
    private void fillFilterLayout(FlowLayoutView flowLayout) {
        flowLayout.removeAllViews();
        if (filterBeans != null && filterBeans.size() > 0) {
            for (int i = 0; i < filterBeans.size(); i++) {
                //向流式标签添加子元素方法和LinerLayout的添加一样
                View view = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_tagview, null);
                TextView tvContent = view.findViewById(R.id.tv_content);
                tvContent.setText(filterBeans.get(i).getName());
                // Unchoiced tags need no else branch because each redraw inflates fresh views with
                // the layout's default styling.
                if (filterBeans.get(i).isChoiced()) {
                    tvContent.setTextColor(Color.parseColor("#FD52A0"));
                    tvContent.setBackgroundResource(R.drawable.shape_tag_red);
                }
                // Copies the loop counter into a final local so each click handler keeps its own
                // tag index.
                final int index = i;
                tvContent.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View view, int i) {
                        // Single choice: every flag is cleared before the tapped tag is flagged
                        // and the group is redrawn.
                        for (int j = 0; j < filterBeans.size(); j++) {
                            filterBeans.get(j).setChoiced(false);
                        }
                        filterBeans.get(index).setChoiced(true);
                        //刷新标签布局
                        fillFilterLayout(flowLayout);
                        // The code is picked by the tag's display name, so a name outside these
                        // cases sets an empty code; for example, tapping 副主任医师 sets titleCode to
                        // "6".
                        switch (filterBeans.get(index).getName()) {
                            case "全部":
                                titleCode = "";
                                break;
                            case "主任医师":
                                titleCode = "1";
                                break;
                            case "副主任医师":
                                titleCode = "6";
                                break;
                            case "主治医师":
                                titleCode = "11";
                                break;
                            default:
                                titleCode = "";
                                break;
                        }
                        Log.e("当前mentId", titleCode);
                    }
                });
                flowLayout.addView(view);
            }
        }
    }

    //填充排序的内容
    private void fillSortLayout(FlowLayoutView flowLayout) {
        // Same rebuild-and-single-choice pattern as fillFilterLayout, applied to sortBeans and
        // sortType.
        flowLayout.removeAllViews();
        if (sortBeans != null && sortBeans.size() > 0) {
            for (int i = 0; i < sortBeans.size(); i++) {
                //向流式标签添加子元素方法和LinerLayout的添加一样
                View view = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_tagview, null);
                TextView tvContent = view.findViewById(R.id.tv_content);
                tvContent.setText(sortBeans.get(i).getName());
                if (sortBeans.get(i).isChoiced()) {
                    tvContent.setTextColor(Color.parseColor("#FD52A0"));
                    tvContent.setBackgroundResource(R.drawable.shape_tag_red);
                }
                final int index = i;
                tvContent.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View view, int i) {
                        for (int j = 0; j < sortBeans.size(); j++) {
                            sortBeans.get(j).setChoiced(false);
                        }
                        sortBeans.get(index).setChoiced(true);
                        //刷新标签布局
                        fillSortLayout(flowLayout);
                        // For example, tapping 从高到低 sets sortType to "1"; unknown names fall back
                        // to empty.
                        switch (sortBeans.get(index).getName()) {
                            case "全部":
                                sortType = "";
                                break;
                            case "从低到高":
                                sortType = "2";
                                break;
                            case "从高到低":
                                sortType = "1";
                                break;
                            default:
                                sortType = "";
                                break;
                        }
                    }
                });
                flowLayout.addView(view);
            }
        }
    }

    /**
     * Receives the two codes when confirm or clear is pressed in the filter panel.
     */
    public void setOnSelectListener(OnFilterSelectListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Empty strings for both arguments mean no filter and no sort.
     */
    public interface OnFilterSelectListener {
        void onFilterSelected(String titleCode, String sortType);
    }

}
