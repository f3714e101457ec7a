/*
 * Maps the home navigation menu: Result wraps DataBody, whose jsonData is a list of these entries.
 * Each entry has an id, a name, an app template name and its list of ProductClassIfySortModel
 * sorts. DataBody also carries classIfysMD5 alongside the list.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class HomeNavigationModel {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String templateNameAPP;

    @Expose
    private ArrayList<ProductClassIfySortModel> classIfySorts;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTemplateNameAPP() {
        return templateNameAPP;
    }

    public ArrayList<ProductClassIfySortModel> getClassIfySorts() {
        return classIfySorts;
    }

    public static class Result extends ServerResult{
        @Expose
        private DataBody dataBody;

        public DataBody getDataBody() {
            return dataBody;
        }
    }
    public static class DataBody extends ServerDataBody{
        /**
         * Kept as the raw string from the reply; comparing it with a stored value is left to the
         * caller.
         */
        @Expose
        private String classIfysMD5; //主页导航栏菜单下的单个引用md5
        @Expose
        private ArrayList<HomeNavigationModel> jsonData;

        public String getClassIfysMD5() {
            return classIfysMD5;
        }

        public ArrayList<HomeNavigationModel> getJsonData() {
            return jsonData;
        }
    }
}
