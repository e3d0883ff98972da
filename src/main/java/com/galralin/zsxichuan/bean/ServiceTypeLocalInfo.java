/*
 * Models a three-level service catalogue as nested static classes, where each top-level item holds
 * its subsets and each subset holds its services. Reaching one service takes two list lookups, for
 * example getSubset().get(i).getServices().get(j), and either list is null if it was never filled.
 */
package com.galralin.zsxichuan.bean;

import java.util.List;

/**
 *
 * 服务分类：大类（parent）→ 子类（subset）→ 子类下的服务（services）
 */

public class ServiceTypeLocalInfo {
    private int parent_id;
    private String parent_title;
    private List<SubsetBean> subset;

    public int getParent_id() {
        return parent_id;
    }

    public String getParent_title() {
        return parent_title;
    }

    public List<SubsetBean> getSubset() {
        return subset;
    }

    /**
     * A subcategory; it stores no parent_id, so code that needs both ids must keep the enclosing
     * ServiceTypeLocalInfo.
     */
    public static class SubsetBean {
        private int category_id;
        private String category_title;
        private List<ServicesBean> services;

        public int getCategory_id() {
            return category_id;
        }

        public String getCategory_title() {
            return category_title;
        }

        public List<ServicesBean> getServices() {
            return services;
        }

        /**
         * A single service entry with its id, name and icon URL.
         */
        public static class ServicesBean {
            private int id;
            private String title;
            private String img_url;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg_url() {
                return img_url;
            }
        }
    }
}
