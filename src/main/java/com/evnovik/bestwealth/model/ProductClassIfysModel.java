/*
 * Holds a product category id and name, either parsed by Gson through Result, then DataBody, then
 * the ArrayList in jsonData, or built in code with the two-argument constructor.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 产品分类实体类
 * 
 */
public class ProductClassIfysModel {
	@Expose
	private String id; // 分类Id
	@Expose
	private String name; // 分类名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Kept because declaring the two-argument constructor removes Java's implicit default one.
	 */
	public ProductClassIfysModel() {
	}

	public ProductClassIfysModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public static class Result extends ServerResult {
		@Expose
		private DataBody dataBody;

		public DataBody getDataBody() {
			return dataBody;
		}
	}

	public static class DataBody extends ServerDataBody {
		@Expose
		private ArrayList<ProductClassIfysModel> jsonData;

		public ArrayList<ProductClassIfysModel> getJsonData() {
			return jsonData;
		}
	}
}
