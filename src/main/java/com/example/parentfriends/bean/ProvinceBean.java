/*
 * Models one province entry for a picker. It holds a name, which getPickerViewText returns as the
 * shown text, and a list of cities. Each city holds its own name and a list of district names.
 * There are no setters.
 */
package com.example.parentfriends.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省市区选择数据（assets/province.json）
 */
public class ProvinceBean implements IPickerViewData {
    private String name;        //省份名称
    private List<City> city;    //该省的城市

    public List<City> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * 城市及其区县
     */
    public static class City {
        private String name;        //城市名称
        private List<String> area;  //该市的区县

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
