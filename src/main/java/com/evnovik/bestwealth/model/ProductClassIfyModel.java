/*
 * Holds a product category's name and display template name, parsed by Gson and read through two
 * getters.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

/**
 * 产品分类实体类
 */
public class ProductClassIfyModel {
	@Expose
	private String name;// 产品分类名称
	@Expose
	private String templateNameAPP;// 展示模板名称

	public String getName() {
		return name;
	}

	public String getTemplateNameAPP() {
		return templateNameAPP;
	}
}
