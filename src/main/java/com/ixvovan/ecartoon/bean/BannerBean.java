/*
 * Holds banner list data: status fields and items with display fields, a link, a recommendation
 * id, a date and a type. It declares no endpoint, unlike the GsonObj beans.
 */
package com.ixvovan.ecartoon.bean;

import java.io.Serializable;
import java.util.List;

/**banner
 */
public class BannerBean implements Serializable {
    public int code = 1;
    public String message;
    public boolean success;
    public List<BannerItem> items;


    public class BannerItem implements Serializable {
        private static final long serialVersionUID = -1L;
        public String color;
        public String icon;
        public String id;
        public String link;
        public String member;
        public String recomm_date;
        public String recomm_id;
        public int recomm_type;  //recomm_type =5 表示课程
        public String summary;
        public String title;

    }


}
