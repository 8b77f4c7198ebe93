package com.gartera.bean.response.bean;

/**
 * One home-page category (HomeCategoryResponse); no present caller reads its members.
 */
public class HomeCategoryBean {
}
