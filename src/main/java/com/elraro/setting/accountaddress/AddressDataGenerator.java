/*
 * Builds sample SkyAddressData records with fixed region codes and names, varied only by the index
 * in the street and consignee. getList also builds a list of them with one entry marked default.
 */
package com.elraro.setting.accountaddress;

import com.elraro.user.api.address.SkyAddressData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AddressDataGenerator {

    public static SkyAddressData get(int index) {
        SkyAddressData data = new SkyAddressData();
        data.country = 1;
        data.province = 2;
        data.provinceCn = "示例省";
        data.city = 3;
        data.cityCn = "示例市";
        data.district = 4;
        data.districtCn = "示例区";
        data.address = index + "示例街道示例路一号示例园区示例大楼";
        data.mobile = "13000000000";
        data.consignee = "测试用户" + index;
        data.zipcode = 123123;
        return data;
    }

    public static List<SkyAddressData> getList(int count) {
        List<SkyAddressData> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(get(i));
        }
        // count must be at least 1, because Random.nextInt(0) throws IllegalArgumentException. For
        // example, count 3 gives indices 0 to 2, and one of them, chosen at random, gets isDefault
        // = 1.
        int defaultIndex = new Random().nextInt(count);
        list.get(defaultIndex).isDefault = 1;
        return list;
    }


}
