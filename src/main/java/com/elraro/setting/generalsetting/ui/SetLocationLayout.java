/*
 * Builds a location picker from BaseUIData and reports the user's choice through onSetUIData.
 * update parses the current location, rebuilds the province column and shows the cities of the
 * current or first province. Focusing a province row, via notifyFocus, swaps the city grid. The
 * grid's edge items are wired with explicit focus ids so LEFT and RIGHT move between the two
 * columns. shownProvince is the shared state: city clicks confirm against it, and showCities uses
 * it to skip rebuilding the grid for the province already shown.
 */
package com.elraro.setting.generalsetting.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.uidata.BaseUIData;
import com.elraro.setting.generalsetting.func.SetLocationFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Location page: the current location on top, the provinces (municipalities, provinces, special
 * regions) in a column on the left, and the cities of the focused province in a grid on the right.
 * Choosing a city, or a province that has no cities, sends "SetProvince" and "SetCity".
 */
public class SetLocationLayout extends GeneralSettingBaseLayout implements FocusChangeInf {
	/**
	 * Cities per grid row; for example, 12 cities fill rows of 5, 5 and 2.
	 */
	private static final int CITY_COLUMNS = 5;

	private Context mContext;
	private TextView curLocationTv;
	private LinearLayout provinceLayout;
	private LinearLayout cityLayout;
	/**
	 * Lets notifyFocus tell province rows from city items, which share the same focus callback.
	 */
	private List<SkySelectItemView> provinceItems = new ArrayList<SkySelectItemView>();
	private List<SkySelectItemView> cityItems = new ArrayList<SkySelectItemView>();
	/** The province whose cities are shown. */
	private SkySelectItemView shownProvince;
	/**
	 * Parsed from "CurLocation" by update; used to mark the checked province and city.
	 */
	private String curProvince;
	private String curCity;

	public SetLocationLayout(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setPadding(SettingConfig.getResolutionValue(200), SettingConfig.getResolutionValue(200), 0,
				SettingConfig.getResolutionValue(46));

		LinearLayout curLayout = new LinearLayout(context);
		curLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView curLabelTv = new TextView(context);
		curLabelTv.setTextSize(SettingConfig.getDpiValue(36));
		curLabelTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
		curLabelTv.setText(context.getResources().getString(R.string.SKY_CFG_TV_CUR_LOCATION) + " : ");
		curLayout.addView(curLabelTv);
		curLocationTv = new TextView(context);
		curLocationTv.setTextSize(SettingConfig.getDpiValue(36));
		curLocationTv.setTextColor(context.getResources().getColor(R.color.location_text_blue));
		curLayout.addView(curLocationTv);
		LinearLayout.LayoutParams curParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		curParams.bottomMargin = SettingConfig.getResolutionValue(40);
		addView(curLayout, curParams);

		LinearLayout listsLayout = new LinearLayout(context);
		listsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(listsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		ScrollView provinceScroll = newScrollView(context);
		provinceLayout = new LinearLayout(context);
		provinceLayout.setOrientation(LinearLayout.VERTICAL);
		provinceScroll.addView(provinceLayout);
		LinearLayout.LayoutParams provinceParams = new LinearLayout.LayoutParams(
				SettingConfig.getResolutionValue(260), LinearLayout.LayoutParams.MATCH_PARENT);
		provinceParams.rightMargin = SettingConfig.getResolutionValue(80);
		listsLayout.addView(provinceScroll, provinceParams);

		ScrollView cityScroll = newScrollView(context);
		cityLayout = new LinearLayout(context);
		cityLayout.setOrientation(LinearLayout.VERTICAL);
		cityScroll.addView(cityLayout);
		listsLayout.addView(cityScroll, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private ScrollView newScrollView(Context context) {
		ScrollView scroll = new ScrollView(context);
		scroll.setVerticalScrollBarEnabled(false);
		// The scroll containers take no focus themselves, so D-pad focus lands directly on the
		// items inside.
		scroll.setFocusable(false);
		return scroll;
	}

	@Override
	public void update(BaseUIData data) {
		if (data == null) {
			Debugger.d("SetLocationLayout update null");
			return;
		}
		this.data = data;
		String cur = data.getString("CurLocation");
		curProvince = null;
		curCity = null;
		// The format is "province,city": "A,B" shows "A-B". "A" alone, or "A," whose trailing
		// empty part split drops, leaves curCity null and shows just "A".
		if (cur != null && !cur.equals("")) {
			String[] parts = cur.split(",");
			curProvince = parts[0];
			curCity = parts.length > 1 ? parts[1] : null;
			curLocationTv.setText(curCity == null ? curProvince : curProvince + "-" + curCity);
		} else {
			curLocationTv.setText(mContext.getResources().getString(R.string.SKY_CFG_TV_SET_LOCATION_NONE));
		}

		// The province column lists these three lists one after another, in this order. A null
		// list is skipped by addAll.
		List<String> provinces = new ArrayList<String>();
		addAll(provinces, data.getStringList("DirCity"));
		addAll(provinces, data.getStringList("Province"));
		addAll(provinces, data.getStringList("SpeicalRegion"));

		provinceLayout.removeAllViews();
		provinceItems.clear();
		cityLayout.removeAllViews();
		cityItems.clear();
		// Cleared together with the old views, so showCities rebuilds and nothing refers to a
		// removed row.
		shownProvince = null;
		SkySelectItemView focusItem = null;
		for (String province : provinces) {
			SkySelectItemView item = newItem(province);
			item.setChecked(province.equals(curProvince));
			item.setOnClickListener(provinceClick);
			provinceLayout.addView(item);
			provinceItems.add(item);
			// Focus starts on the current province, else on the first.
			if (focusItem == null || province.equals(curProvince)) {
				focusItem = item;
			}
		}
		if (focusItem != null) {
			showCities(focusItem);
			final SkySelectItemView toFocus = focusItem;
			// Focus is requested on a later pass of the message queue, after the new rows are
			// attached.
			post(new Runnable() {
				@Override
				public void run() {
					toFocus.requestFocus();
				}
			});
		}
	}

	private void addAll(List<String> to, List<String> from) {
		if (from != null) {
			to.addAll(from);
		}
	}

	private SkySelectItemView newItem(String text) {
		SkySelectItemView item = new SkySelectItemView(mContext);
		// Each item gets a generated id so the next-focus links set in showCities can refer to it.
		item.setId(View.generateViewId());
		// Every item reports focus to notifyFocus, which acts only on province rows.
		item.setFocusChangeInf(this);
		item.update(text);
		return item;
	}

	/** Fills the grid with the cities of province; LEFT from any city goes back to it. */
	private void showCities(SkySelectItemView province) {
		// notifyFocus calls this on every focus of a province row, so returning here avoids
		// rebuilding the same grid.
		if (province == shownProvince) {
			return;
		}
		shownProvince = province;
		cityLayout.removeAllViews();
		cityItems.clear();
		List<String> cities = SetLocationFunc.getInstance().getCityList(province.getItemText());
		LinearLayout row = null;
		// A null city list leaves the grid empty, which the province click treats as a province
		// that is its own city.
		for (int i = 0; cities != null && i < cities.size(); i++) {
			if (i % CITY_COLUMNS == 0) {
				row = new LinearLayout(mContext);
				row.setOrientation(LinearLayout.HORIZONTAL);
				cityLayout.addView(row);
			}
			SkySelectItemView item = newItem(cities.get(i));
			// A city is checked only under the current province, so a same-named city under
			// another province stays unchecked.
			item.setChecked(province.getItemText().equals(curProvince) && cities.get(i).equals(curCity));
			item.setOnClickListener(cityClick);
			if (i % CITY_COLUMNS == 0) {
				// Only first-column items link LEFT back to the province; items in other columns
				// move left within their row.
				item.setNextFocusLeftId(province.getId());
			}
			row.addView(item);
			cityItems.add(item);
		}
		// RIGHT from the province goes to the first city. NO_ID leaves no explicit target when the
		// grid is empty.
		province.setNextFocusRightId(cityItems.isEmpty() ? View.NO_ID : cityItems.get(0).getId());
	}

	private final OnClickListener provinceClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SkySelectItemView province = (SkySelectItemView) v;
			showCities(province);
			if (cityItems.isEmpty()) {
				// A municipality or region without cities is its own city.
				confirm(province.getItemText(), province.getItemText());
			} else {
				// With cities present, the click only moves focus into the grid; choosing a city
				// there confirms.
				cityItems.get(0).requestFocus();
			}
		}
	};

	private final OnClickListener cityClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			notifyItemSelect(v);
		}
	};

	private void confirm(String province, String city) {
		Debugger.d("SetLocationLayout confirm : " + province + "," + city);
		// Adds to the page's current data when update has supplied it, else to a fresh object.
		BaseUIData setData = data != null ? data : new BaseUIData();
		setData.add("SetProvince", province);
		setData.add("SetCity", city);
		onSetUIData(setData);
	}

	/** A province row taking focus shows its cities. */
	@Override
	public void notifyFocus(View view) {
		// City items also report here and are ignored.
		if (provinceItems.contains(view)) {
			showCities((SkySelectItemView) view);
		}
	}

	/** A city was chosen: the location becomes the shown province and that city. */
	@Override
	public void notifyItemSelect(View view) {
		// Ignores views that are not in the current grid, such as a city item removed by a later
		// rebuild.
		if (shownProvince != null && cityItems.contains(view)) {
			confirm(shownProvince.getItemText(), ((SkySelectItemView) view).getItemText());
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// When the window regains focus and nothing in this layout holds it, focus returns to the
		// province whose cities are shown.
		if (hasFocus && findFocus() == null && shownProvince != null) {
			shownProvince.requestFocus();
		}
	}
}
