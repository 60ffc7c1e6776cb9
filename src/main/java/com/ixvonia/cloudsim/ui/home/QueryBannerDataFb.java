package com.ixvonia.cloudsim.ui.home;

import com.ixvonia.cloudsim.base.BaseResponseData;

import java.util.List;

/**
 * Answer of banner/queryAll; checkBannerResultTransformer reads its result code. data is the list
 * of banners of the requested position: {"data":[{"title":..,"imageUrl":..,"linkUrl":..}]}. linkUrl
 * is a web address or the name of a native page (as the H5 pages use, e.g. "toMyFlow").
 */
public class QueryBannerDataFb extends BaseResponseData {
    private List<BannerBean> data;

    public List<BannerBean> getData() {
        return data;
    }

    public static class BannerBean {
        private String title;
        private String imageUrl;
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
