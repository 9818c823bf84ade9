/*
 * Builds a tab button that opens a popup below itself in one of three forms. The form depends on
 * which of setData, setDatas, setDataView or setCityData was called last: a single-choice list, a
 * tag filter panel with two groups, or a two-column province and city picker. A click on the
 * button flips the checked state. setChecked then shows or dismisses the shared popupWindow and
 * swaps the arrow drawable and bottom line, and the popup's dismiss callback returns the button to
 * unchecked. Selections live as choiced flags on the beans plus index fields, and results leave
 * through three listeners: a position, a province name with a city, or a title and sort code pair.
 */
package top.misalor.patient.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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
 * Implements Checkable so that toggle and isChecked use the same checked flag that onClick flips.
 * It also acts as the popup's dismiss listener and as the item click listener for the
 * single-choice list.
 */
public class DropdownButton extends RelativeLayout implements Checkable, View.OnClickListener, DropdownPopup.OnDismissListener, AdapterView.OnItemClickListener {

	public TextView titleView;
	public View bottomLine;
	public DropAdapter dropAdapter;
	public CityAdapter provinceAdapter;
	public CityChildAdapter cityAdapter;
	public List<DropBean> dropItems;
	/**
	 * Position in dropItems whose bean is currently choiced; onItemClick reads it to clear the old
	 * mark before setting the new one.
	 */
	public int selectedIndex;
	/**
	 * Index into cityList of the marked province; it starts at 0 and is reset by setCityData.
	 */
	public int selectedProvinceIndex;
	/**
	 * Index into cityAdapter.cities of the marked city; it keeps its value when another province's
	 * cities are loaded, which is why CityChildAdapter checks it against the list size.
	 */
	public int selectedChildIndex;
	public List<DoctorCitysResult.Data> cityList;
	public boolean checked;
	public Context context;
	public DropdownPopup popupWindow;

	public List<DropBean> titleItems;
	public List<DropBean> sortItems;
	public FlowLayoutView titleLayout;
	public FlowLayoutView sortLayout;

	public OnDropItemListener dropItemListener;
	public OnCitySelectListener cityListener;
	public OnFilterSelectListener filterListener;

	/**
	 * Codes of the chosen filter tags; an empty string means the first, catch-all tag or nothing
	 * chosen. The listener receives them only from the confirm and clear buttons.
	 */
	public String titleCode = "";
	public String sortCode = "";

	public DropdownButton(Context context) {
		this(context, null);
	}

	public DropdownButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;
		// With attachToRoot true, inflate returns this button, so the lookups below search its own
		// children.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_tab_button, this, true);
		this.titleView = view.findViewById(R.id.textView);
		this.bottomLine = view.findViewById(R.id.bottomLine);
		this.setOnClickListener(this);
	}

	@Override
	public void setChecked(boolean checked) {
		// Until one of setData, setDataView, setDatas or setCityData has built popupWindow, there is
		// nothing to open and the button stays unchecked.
		if (popupWindow == null) return;
		this.checked = checked;
		Drawable drawable;
		if (checked) {
			drawable = getResources().getDrawable(R.drawable.ic_dropdown_actived);
			titleView.setTextColor(getResources().getColor(R.color.callkit_black));
			bottomLine.setVisibility(View.VISIBLE);
			popupWindow.show();
		} else {
			drawable = getResources().getDrawable(R.drawable.ic_dropdown_normal);
			titleView.setTextColor(getResources().getColor(R.color.callkit_black));
			bottomLine.setVisibility(View.GONE);
			popupWindow.dismiss();
		}
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		this.setChecked(!checked);
	}

	@Override
	public void onClick(View v) {
		this.setChecked(!checked);
	}

	public void setText(CharSequence text) {
		titleView.setText(text);
	}

	public void setData(List<DropBean> data, String defaultText) {
		if (data == null || data.isEmpty()) return;
		this.dropItems = data;
		// Marks position 0 to agree with selectedIndex = 0; the title shows defaultText rather
		// than that item's name, unlike setDatas.
		this.dropItems.get(0).setChoiced(true);
		titleView.setText(defaultText);
		selectedIndex = 0;
		View view = LayoutInflater.from(context).inflate(R.layout.dropdown_content, null);
		// A tap on the content view itself closes the popup, and onDismiss then unchecks the
		// button.
		view.findViewById(R.id.content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		ListView dropList = view.findViewById(R.id.list);
		// Row taps go to this class's onItemClick, which works on dropItems and dropAdapter as set
		// here.
		dropList.setOnItemClickListener(this);
		dropAdapter = new DropAdapter(dropItems, context);
		dropList.setAdapter(dropAdapter);

		// Each call builds a new popup and replaces popupWindow; the previous list, adapter and popup
		// are no longer referenced here.
		popupWindow = new DropdownPopup(context, view, this);
		popupWindow.attach(this);
	}

	public void setDataView() {

		// Both tag groups are rebuilt on every call with the first entry marked; titleCode and
		// sortCode are not touched here.
		titleView.setText("筛选");
		selectedIndex = 0;
		View view = LayoutInflater.from(context).inflate(R.layout.dropdown_contents, null);
		view.findViewById(R.id.content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});


		titleLayout = view.findViewById(R.id.flowlayout);
		titleItems = new ArrayList<>();
		// Each bean carries a label and a code, but the tap handler in applyTitleTags derives
		// titleCode by matching the label text, so a new entry also needs a branch there.
		titleItems.add(new DropBean("全部", ""));
		titleItems.add(new DropBean("主任医师", "1"));
		titleItems.add(new DropBean("副主任医师","6"));
		titleItems.add(new DropBean("主治医师","11"));
		titleItems.get(0).setChoiced(true);
		applyTitleTags(titleLayout);


		sortLayout = view.findViewById(R.id.flowlayouts);
		sortItems = new ArrayList<>();
		// As with the title tags, applySortTags maps these labels to sortCode by their text, so
		// the bean code and that mapping must agree.
		sortItems.add(new DropBean("全部", ""));
		sortItems.add(new DropBean("从低到高", "2"));
		sortItems.add(new DropBean("从高到低", "1"));
		sortItems.get(0).setChoiced(true);
		applySortTags(sortLayout);

		TextView clear = view.findViewById(R.id.tv_clear);
		// Clear unmarks every tag, including the first, and empties both codes. It reports two
		// empty strings right away and closes the popup after the listener returns.
		clear.setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View v, int p) {
				titleCode = "";
				sortCode = "";
				for (int i = 0; i < titleItems.size(); i++) {
					titleItems.get(i).setChoiced(false);
				}
				applyTitleTags(titleLayout);
				for (int i = 0; i < sortItems.size(); i++) {
					sortItems.get(i).setChoiced(false);
				}
				applySortTags(sortLayout);
				if (filterListener != null) {
					filterListener.onFilterSelected("", "");
				}
				popupWindow.dismiss();

			}
		});

		TextView confirm = view.findViewById(R.id.tv_over);
		// Tag taps only update the code fields, so the listener first hears of a choice here; the
		// popup is dismissed before the codes are sent.
		confirm.setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View v, int p) {
				popupWindow.dismiss();
				if (filterListener != null) {
					filterListener.onFilterSelected(titleCode, sortCode);
				}
			}
		});

		popupWindow = new DropdownPopup(context, view, this);
		popupWindow.attach(this);
	}



	/**
	 * Rebuilds every tag view from titleItems. The choiced tag gets pink text and the red shape,
	 * and the others keep the item layout's defaults. A tap clears all flags, marks the tapped
	 * tag, redraws by calling this method again and then stores the code. For example, tapping
	 * "副主任医师" at index 2 sets titleCode to "6", and tapping "全部" sets it to "".
	 */
	private void applyTitleTags(FlowLayoutView flowlayout){
		flowlayout.removeAllViews();
		if (titleItems != null && titleItems.size() > 0) {
			for (int i = 0; i < titleItems.size(); i++) {
				// Inflated from the application context with no parent, so layout attributes on
				// the item's root are not applied and FlowLayoutView's defaults are used.
				final View textlayout = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_tagview, null);
				final TextView tvitem = (TextView) textlayout.findViewById(R.id.tv_content);
				tvitem.setText(titleItems.get(i).getName());
				if (titleItems.get(i).isChoiced()) {
					tvitem.setTextColor(Color.parseColor("#FD52A0"));
					tvitem.setBackgroundResource(R.drawable.shape_tag_red);
				}

				// The listener captures this copy because the loop variable changes and is not
				// effectively final.
				final int index = i;
				tvitem.setOnClickListener(new ViewClickListener() {
					@Override
					public void onViewClick(View v, int p) {
						for (int i = 0; i < titleItems.size(); i++) {
							titleItems.get(i).setChoiced(false);
						}
						titleItems.get(index).setChoiced(true);
						// The redraw replaces the view that was just tapped; the code is computed
						// afterwards from the bean's name.
						applyTitleTags(flowlayout);
						String name = titleItems.get(index).getName();
						String code = "";
						// A label that matches no branch leaves code as "", the same as the
						// catch-all tag.
						if (!name.equals("全部")){
							if (name.equals("主任医师")){
								code = "1";
							}else if (name.equals("副主任医师")){
								code = "6";
							}else if (name.equals("主治医师")) {
								code = "11";
							}
						}
						titleCode = code;
					}
				});
				flowlayout.addView(textlayout);

			}
		}

	}

	/**
	 * Same scheme as applyTitleTags for the sort group: "从低到高" gives sortCode "2", "从高到低" gives
	 * "1", and anything else gives "".
	 */
	private void applySortTags(FlowLayoutView flowlayout){
		flowlayout.removeAllViews();
		if (sortItems != null && sortItems.size() > 0) {
			for (int i = 0; i < sortItems.size(); i++) {
				final View textlayout = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_tagview, null);
				final TextView tvitem = (TextView) textlayout.findViewById(R.id.tv_content);
				tvitem.setText(sortItems.get(i).getName());
				if (sortItems.get(i).isChoiced()) {
					tvitem.setTextColor(Color.parseColor("#FD52A0"));
					tvitem.setBackgroundResource(R.drawable.shape_tag_red);
				}

				final int index = i;
				tvitem.setOnClickListener(new ViewClickListener() {
					@Override
					public void onViewClick(View v, int p) {
						for (int i = 0; i < sortItems.size(); i++) {
							sortItems.get(i).setChoiced(false);
						}
						sortItems.get(index).setChoiced(true);
						applySortTags(flowlayout);
						String name = sortItems.get(index).getName();
						String code = "";
						if (!name.equals("全部")){
							if (name.equals("从低到高")){
								code = "2";
							}else if (name.equals("从高到低")){
								code = "1";
							}
						}
						sortCode = code;
					}
				});
				flowlayout.addView(textlayout);

			}
		}

	}



	/**
	 * Same as setData, but with the dropdown_content2 layout and the first item's name as the
	 * initial title.
	 */
	public void setDatas(List<DropBean> data) {
		if (data == null || data.isEmpty()) return;
		this.dropItems = data;
		this.dropItems.get(0).setChoiced(true);
		titleView.setText(dropItems.get(0).getName());
		selectedIndex = 0;
		View view = LayoutInflater.from(context).inflate(R.layout.dropdown_content2, null);
		view.findViewById(R.id.content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		ListView dropList = view.findViewById(R.id.list);
		dropList.setOnItemClickListener(this);
		dropAdapter = new DropAdapter(dropItems, context);
		dropList.setAdapter(dropAdapter);

		popupWindow = new DropdownPopup(context, view, this);
		popupWindow.attach(this);
	}

	/**
	 * Loads only the province column; the city column stays empty until a province row is tapped.
	 * Provinces and cities are picked through row background listeners in the adapters, not
	 * through onItemClick.
	 */
	public void setCityData(List<DoctorCitysResult.Data>  data) {
		if (data == null || data.isEmpty()) return;
		this.cityList = data;
		// The new list has no province marked, and may be shorter than the last one.
		selectedProvinceIndex = 0;
		// The title shows the stored city, or the fixed fallback when that is empty. No listener
		// is called here, so the title is display only until a city is picked.
		String city = SP.getInstance().getCity();
		if (!city.equals("")){
			titleView.setText(city);
		}else{
			titleView.setText("北京");
		}

		View view = LayoutInflater.from(context).inflate(R.layout.dropdown_content3, null);
		view.findViewById(R.id.content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		ListView provinceList = view.findViewById(R.id.list);
		// This local shadows the cityList field, which is why the province adapter is given
		// this.cityList.
		ListView cityList = view.findViewById(R.id.list2);
		provinceAdapter = new CityAdapter(this.cityList, context);
		provinceList.setAdapter(provinceAdapter);

		cityAdapter = new CityChildAdapter( context);
		cityList.setAdapter(cityAdapter);

		popupWindow = new DropdownPopup(context, view, this);
		popupWindow.attach(this);
	}


	@Override
	public void onDismiss() {
		// This runs when the popup closes and resets the arrow, line and checked state.
		// setChecked(false) calls popupWindow.dismiss() once more.
		this.setChecked(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Tapping the row that is already selected returns early: the popup stays open and the
		// listener is not called.
		if (selectedIndex == position) return;
		DropBean dropBean;

		// Example: with selectedIndex 0 and a tap on row 2, bean 0 is unmarked and bean 2 is
		// marked. The title takes bean 2's name, selectedIndex becomes 2, the popup closes and the
		// listener gets 2.
		dropBean = dropItems.get(selectedIndex);
		dropBean.setChoiced(false);
		dropBean = dropItems.get(position);
		dropBean.setChoiced(true);
		titleView.setText(dropItems.get(position).getName());
		dropAdapter.notifyDataSetChanged();
		selectedIndex = position;
		popupWindow.dismiss();

		if (dropItemListener != null) {
			dropItemListener.onDropItemSelected(position);
		}
	}

	public class DropAdapter extends BaseAdapter {

		public List<DropBean> items;
		public Context context;

		public DropAdapter(List<DropBean> items, Context context) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position as an Integer, not the bean; callers must index items
			// themselves.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View row;
			DropHolder holder;
			if (view == null) {
				row = LayoutInflater.from(context).inflate(R.layout.dropdown_item, viewGroup, false);
				holder = new DropHolder();
				holder.nameView = row.findViewById(R.id.name);
				holder.checkView = row.findViewById(R.id.check);
				row.setTag(holder);
			} else {
				row = view;
				holder = (DropHolder) row.getTag();
			}
			holder.nameView.setText(items.get(i).getName());
			if (items.get(i).isChoiced()) {
				holder.checkView.setVisibility(View.VISIBLE);
			} else {
				holder.checkView.setVisibility(View.GONE);
			}
			return row;
		}

		public class DropHolder {
			public TextView nameView;
			public ImageView checkView;
		}
	}


	public class CityAdapter extends BaseAdapter {

		public List<DoctorCitysResult.Data> provinces;
		public Context context;

		public CityAdapter(List<DoctorCitysResult.Data> items, Context context) {
			this.provinces = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return provinces.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View row;
			CityHolder holder;
			if (view == null) {
				row = LayoutInflater.from(context).inflate(R.layout.dropdown_item3, viewGroup, false);
				holder = new CityHolder();
				holder.nameView = row.findViewById(R.id.name);
				holder.backgroundView = row.findViewById(R.id.rl_background);
				row.setTag(holder);
			} else {
				row = view;
				holder = (CityHolder) row.getTag();
			}
			holder.nameView.setText(provinces.get(i).getName());
			// The marked province gets accent text on the pressed-white background; the others get
			// disabled text on the main background.
			if (provinces.get(i).isChoiced()) {
				holder.nameView.setTextColor(getResources().getColor(R.color.colorAccent));
				holder.backgroundView.setBackgroundColor(row.getContext().getResources().getColor(R.color.color_pressed_white));
			} else {
				holder.nameView.setTextColor(getResources().getColor(R.color.colorDisable));
				holder.backgroundView.setBackgroundColor(row.getContext().getResources().getColor(R.color.main_background_color));
			}
			holder.backgroundView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before the branch so that a later city tap reports the province tapped
					// last.
					cityAdapter.provinceName = provinces.get(i).getName();
					// Also true on the first tap of province 0, since selectedProvinceIndex starts
					// at 0. Example: tap row 0, and it is marked and its cities load. Then tap row
					// 3, and row 0 is unmarked, row 3 is marked, the index becomes 3 and row 3's
					// cities load.
					if (selectedProvinceIndex == i){
						provinces.get(i).setChoiced(true);
						provinceAdapter.notifyDataSetChanged();
						// updateCities unmarks every child, so tapping the same province again
						// also clears the city check.
						cityAdapter.updateCities(provinces.get(i).getChildlist());
					}else{
						provinces.get(selectedProvinceIndex).setChoiced(false);
						provinces.get(i).setChoiced(true);
						selectedProvinceIndex = i;
						cityAdapter.updateCities(provinces.get(i).getChildlist());
						provinceAdapter.notifyDataSetChanged();
					}
				}
			});
			return row;
		}

		public class CityHolder {
			public TextView nameView;
			public RelativeLayout backgroundView;
		}
	}


	public class CityChildAdapter extends BaseAdapter {

		public String provinceName;
		public List<CityChildList> cities = new ArrayList<CityChildList>();
		public Context context;

		public CityChildAdapter(Context context) {
			this.context = context;
		}

		/**
		 * A null list leaves the current cities shown. Otherwise the children are copied into this
		 * adapter's own list after their choiced flags are cleared on the shared CityChildList
		 * objects.
		 */
		public void updateCities(List<CityChildList> data) {
			if(data == null) return;
			if (cities != null) {
				cities.clear();
			}
			for (int i = 0; i < data.size(); i++) {
				data.get(i).setChoiced(false);
			}
			cities.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (null != cities) {
				return cities.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View row;
			CityChildHolder holder;
			if (view == null) {
				row = LayoutInflater.from(context).inflate(R.layout.dropdown_item5, viewGroup, false);
				holder = new CityChildHolder();
				holder.nameView = row.findViewById(R.id.name);
				holder.checkView = row.findViewById(R.id.check);
				holder.backgroundView = row.findViewById(R.id.rl_background);
				row.setTag(holder);
			} else {
				row = view;
				holder = (CityChildHolder) row.getTag();
			}
			holder.nameView.setText(cities.get(i).getName());
			if (cities.get(i).isChoiced()) {
				holder.nameView.setTextColor(getResources().getColor(R.color.colorAccent));
				holder.checkView.setVisibility(View.VISIBLE);
			} else {
				holder.nameView.setTextColor(getResources().getColor(R.color.callkit_black));
				holder.checkView.setVisibility(View.GONE);
			}

			holder.backgroundView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both branches mark the tapped city, set the title, close the popup and
					// report provinceName with the city; only the other branch unmarks the old one
					// and records the new index.
					if (selectedChildIndex == i) {
						cities.get(i).setChoiced(true);
						cityAdapter.notifyDataSetChanged();
						titleView.setText(cities.get(i).getName());
						popupWindow.dismiss();
						if (cityListener != null) {
							cityListener.onCitySelected(provinceName, cities.get(i));
						}
					} else {
						// the previous index may not exist in a newly loaded, shorter city list
						if (selectedChildIndex < cities.size()) {
							cities.get(selectedChildIndex).setChoiced(false);
						}
						cities.get(i).setChoiced(true);
						titleView.setText(cities.get(i).getName());
						selectedChildIndex = i;
						cityAdapter.notifyDataSetChanged();

						popupWindow.dismiss();
						if (cityListener != null) {
							cityListener.onCitySelected(provinceName, cities.get(i));
						}
					}
				}
			});
			return row;
		}

		public class CityChildHolder {
			public TextView nameView;
			public ImageView checkView;
			public RelativeLayout backgroundView;
		}
	}


	public void setOnDropItemSelectListener(OnDropItemListener listener) {
		this.dropItemListener = listener;
	}

	/**
	 * The two setOnSelectListener overloads are picked by listener type, so a bare null argument
	 * needs a cast.
	 */
	public void setOnSelectListener(OnCitySelectListener listener) {
		this.cityListener = listener;
	}

	public void setOnSelectListener(OnFilterSelectListener listener) {
		this.filterListener = listener;
	}

	public interface OnDropItemListener {
		/**
		 * The position in the list passed to setData or setDatas.
		 */
		void onDropItemSelected(int index);
	}

	public interface OnCitySelectListener {
		/**
		 * provinceName is the name of the province row tapped last.
		 */
		void onCitySelected(String provinceName, CityChildList city);
	}

	public interface OnFilterSelectListener {
		/**
		 * The codes come from matching tag labels; both are empty after clear.
		 */
		void onFilterSelected(String titleCode, String sortCode);
	}


}
