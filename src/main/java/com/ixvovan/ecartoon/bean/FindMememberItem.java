package com.ixvovan.ecartoon.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FindMememberItem implements Serializable{
	/**
	 * Same UID as FindMememberHomeCoach. Each class is checked on its own.
	 */
	private static final long serialVersionUID = 8845807653192631416L;
	public String nick;//	昵称
	@Expose
	public String image;//	用户头像
	@Expose
	public int count;//	上课次数
	@Expose
	public String name;//	姓名
	@Expose
	public String physique;//	体型	偏胖 偏瘦 标准
	@Expose
	public int id;//	用户id
	public String sex;//	性别	1:男 0:女
	public String age;//	年龄
	public String city;//	城市
	public String province;//	省
	public String lat;
	public String lng;
	public String role;//	角色类型	1:学员 2:教练 3:裁判 4:志愿者
	public String bmiLow;//	标准体重区间下限
	public String bmiHigh;//	标准体重区间上限
	public String mobilephone;//	手机号
	public String mobileValid;//	手机号是否已验证	1:是 0:否
	public String heart;//	心率
	@Expose
	public float finishrate;
	@Expose
	public float height;//	身高
	@Expose
	public float weight;//	体重
	@Expose
	public float waist;//	腰围
	public float hip;//	臀围
	/**
	 * Seconds for one kilometre. For example, 300 means a five-minute kilometre.
	 */
	@Expose
	public float time;//	跑步时间	1公里用时	单位秒
	public String county;//	县
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}

	public String getPhysique() {
		return physique;
	}
	public void setPhysique(String physique) {
		this.physique = physique;
	}

	public String getWaist() {
		return String.valueOf(waist);
	}
}
