package com.neusoft.bjd.news.dto;

/**
 * 版块返回参数
 *
 */
public class ColumnResDto {
	/** 大版块ID */
	private String bigPlateId;
	/** 大版块名称 */
	private String bigPlateName;
	/** 小版块ID */
	private String plateId;
	/** 小版块ID2 */
	private String plateId2;
	/** 小版块名称 */
	private String plateName;
	/** 大版块顺序 */
	private Integer bigPlateOrder;
	
	/**
	 * @return the bigPlateId
	 */
	public String getBigPlateId() {
		return bigPlateId;
	}
	/**
	 * @param bigPlateId the bigPlateId to set
	 */
	public void setBigPlateId(String bigPlateId) {
		this.bigPlateId = bigPlateId;
	}
	/**
	 * @return the bigPlateName
	 */
	public String getBigPlateName() {
		return bigPlateName;
	}
	/**
	 * @param bigPlateName the bigPlateName to set
	 */
	public void setBigPlateName(String bigPlateName) {
		this.bigPlateName = bigPlateName;
	}
	/**
	 * @return the plateId
	 */
	public String getPlateId() {
		return plateId;
	}
	/**
	 * @param plateId the plateId to set
	 */
	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}
	/**
	 * @return the plateId2
	 */
	public String getPlateId2() {
		return plateId2;
	}
	/**
	 * @param plateId2 the plateId2 to set
	 */
	public void setPlateId2(String plateId2) {
		this.plateId2 = plateId2;
	}
	/**
	 * @return the plateName
	 */
	public String getPlateName() {
		return plateName;
	}
	/**
	 * @param plateName the plateName to set
	 */
	public void setPlateName(String plateName) {
		this.plateName = plateName;
	}
	/**
	 * @return the bigPlateOrder
	 */
	public Integer getBigPlateOrder() {
		// Boxed Integer, so an unset order reads as null; unboxing it into an int throws
		// NullPointerException, and sorting code has to allow for that.
		return bigPlateOrder;
	}
	/**
	 * @param bigPlateOrder the bigPlateOrder to set
	 */
	public void setBigPlateOrder(Integer bigPlateOrder) {
		this.bigPlateOrder = bigPlateOrder;
	}
	
	/**
	 * Prints as "big plate name-plate name", for example "News-Local"; a name that is still null
	 * prints as the word null, giving "null-Local".
	 */
	@Override
	public String toString() {
		return this.bigPlateName + "-" + this.plateName;
	}
	
}
