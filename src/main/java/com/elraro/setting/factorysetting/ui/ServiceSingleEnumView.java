/*
 * Single-choice list of four server environments stored in the factory configuration XML. The
 * current environment comes from two entries, the server and the push server, read through
 * getXMLValue. getCurrService and initCheckBoxSelectState apply the same tests in the same order,
 * and row positions equal ServiceEnum ordinals. Clicking a row maps it to a ServiceEnum. If that
 * differs from the current environment, both entries are written, and each write saves the whole
 * configuration list back.
 */
package com.elraro.setting.factorysetting.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.elraro.setting.factorysetting.data.GeneralConfigData;
import com.elraro.setting.factorysetting.util.xml.XMLFactory;

import java.util.ArrayList;

/**
 * 	选择服务器,此类是一个单选的列表控件
 *
 */
public class ServiceSingleEnumView extends EnumListview{

	/**
	 * Static, so every instance shares it; the row order must match ServiceEnum order because
	 * ItemClick indexes values() by position.
	 */
	private static ArrayList<String> listData = null;
	private Context mContext = null;
	
	public ServiceSingleEnumView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void ItemClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(mContext, "choice will take effect on reboot" +
					" " + " text = " + ((CheckedTextView)view).getText(), Toast.LENGTH_SHORT).show();
		// Positions 0 to 3 map to FORMAL, BETA, DEV and UNKNOW; the toast shows the clicked row's
		// text.
		selectService(ServiceEnum.values()[position]);
	}

	@Override
	public void initCheckBoxSelectState(ListView mListView) {
		// Runs from the base constructor, before mContext is set; each row index equals the
		// ServiceEnum ordinal that getCurrService returns for the same condition.
		if ( isFormalEnv() && isFormalPushService() ) {
			mListView.setItemChecked(0, true);
		}else if ( isBetaEnv() && isBetaPushService()) {
			mListView.setItemChecked(1, true);
		}else if ( isDevEnv() && isBetaPushService()) {
			mListView.setItemChecked(2, true);
		}else {
			// Any other combination, such as the formal server with the beta push value, checks
			// the last row.
			mListView.setItemChecked(3, true);
		}
	}
	
	private ArrayList<String> getListData() {
		listData = new ArrayList<String>();
		listData.add("Formal environment");
		listData.add("Beta environment");
		listData.add("Development environment");
		listData.add("Unknow environment");
		return listData;
	}
	
	private int getShowMode() {
		return android.R.layout.simple_list_item_multiple_choice;
	}
	
	@Override
	public ListAdapter getListAdapter(Context context) {
		return new ArrayAdapter<String>(context, getShowMode(), getListData());
	}

	@Override
	public void initChoiceMode(ListView mListView) {
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	/**
	 * Declaration order gives the ordinals that double as row positions.
	 */
	private enum ServiceEnum 
	{
		FORMAL, BETA, DEV, UNKNOW
	}
	
	/**
	 * Each test reads the XML list again, so with short-circuiting one call scans it up to four
	 * times.
	 */
	private ServiceEnum getCurrService() {
		if ( isFormalEnv() && isFormalPushService() ) {
			return ServiceEnum.FORMAL;
		}else if ( isBetaEnv() && isBetaPushService()) {
			return ServiceEnum.BETA;
		}else if ( isDevEnv() && isBetaPushService()) {
			return ServiceEnum.DEV;
		}
		return ServiceEnum.UNKNOW;
	}
	
	private boolean isFormalEnv() {
		String service = getXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER.toString());
		// Exact, case-sensitive match; a missing entry yields null and so false.
		if ( service != null && service.equals("formal.service.example") ) {
			return true;
		}
		return false;
	}
	
	private boolean isBetaEnv() {
		String service = getXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER.toString());
		if ( service != null && service.equals("beta.service.example") ) {
			return true;
		}
		return false;
	}
	
	private boolean isDevEnv() {
		String service = getXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER.toString());
		if ( service != null && service.equals("dev.service.example") ) {
			return true;
		}
		return false;
	}
	
	private boolean isFormalPushService() {
		String pushService = getXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_PUSH_SERVER.toString());
		if ( pushService != null && pushService.equals("http://push.service.example:50026") ) {
			return true;
		}
		return false;
	}
	
	private boolean isBetaPushService() { 
		String pushService = getXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_PUSH_SERVER.toString());
		if ( pushService != null && pushService.equals("http://203.0.113.31:50026") ) {
			return true;
		}
		return false;
	}
	
	private void selectService(ServiceEnum select) {
		// Choosing the current environment writes nothing. UNKNOW falls to the default branch and
		// writes the formal pair. For example, with BETA current, clicking row 3 stores the formal
		// server and push values, and the formal row is then the one derived as current.
		if ( select != getCurrService() ) {
			
			switch (select) {
			case FORMAL:
				// Server and push values go out as separate saves, because each setXMLValue call
				// reads and saves the list again.
				setXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER.toString(), "formal.service.example");
				setXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_PUSH_SERVER.toString(), "http://push.service.example:50026");
				break;
			case BETA:
				setXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER.toString(), "beta.service.example");
				setXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_PUSH_SERVER.toString(), "http://203.0.113.31:50026");
				break;
			case DEV:
				setXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER.toString(), "dev.service.example");
				setXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_PUSH_SERVER.toString(), "http://203.0.113.31:50026");
				break;
			default:
				setXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER.toString(), "formal.service.example");
				setXMLValue(SkyGeneralProperties.GeneralPropKey.CURRENT_PUSH_SERVER.toString(), "http://push.service.example:50026");
				break;
			}
		}
	}
	
	private String getXMLValue(String key) {
		String value = null;
		// Linear scan by exact name, where the first match wins; returns null when the
		// configuration list is null or no entry has the key.
		ArrayList<GeneralConfigData> generalConfigDatas= ( ArrayList<GeneralConfigData> )XMLFactory.getInstance().getXmlHelper(XMLFactory.SkyXmlType.FACTORY_CONFIG).getDataObject();
		if ( generalConfigDatas != null ) {
			for (GeneralConfigData generalConfigData : generalConfigDatas) {
				if ( generalConfigData.getName().equals(key) ) {
					value = generalConfigData.getValue();
					return value;
				}
			}
		}
		return null;
	}
	
	private void setXMLValue(String key, String value) {
		// The list is saved back whenever it is non-null, even when no entry matched and nothing
		// changed; a missing key is not added.
		ArrayList<GeneralConfigData> generalConfigDatas= ( ArrayList<GeneralConfigData> )XMLFactory.getInstance().getXmlHelper(XMLFactory.SkyXmlType.FACTORY_CONFIG).getDataObject();
		if ( generalConfigDatas != null ) {
			for (GeneralConfigData generalConfigData : generalConfigDatas) {
				if ( generalConfigData.getName().equals(key) ) {
					generalConfigData.setValue(value);
					break;
				}
			}
			XMLFactory.getInstance().getXmlHelper(XMLFactory.SkyXmlType.FACTORY_CONFIG).saveDataObject(generalConfigDatas);
		}
	}
}
