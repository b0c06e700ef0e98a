/*
 * Holds one record as a Serializable bean of String, Long and Double fields. Each field is reached
 * through a plain getter and setter pair. The two constructors fill 13 or 27 of the 42 fields and
 * leave the rest null, so callers must set any other field they need. WtajAdapter reads carNo,
 * lllegalAddress and lllegalDate to build its row text. No serialVersionUID is declared, so the
 * runtime derives one from the class structure, and adding, removing or retyping a field changes
 * it.
 */
package cn.com.solvitro.clwt;

import java.io.Serializable;

public class WtajInfo implements Serializable {
    /**
     * Every field starts as null. The class never checks or defaults a value, so a getter returns
     * whatever a constructor or setter last stored, including null.
     */
    private String id;
	private String wtajCode;
	private String carNo;
	private String carNoType;
	private String lllegalAddress;
	private String trunkroadCode;
	private String trunkroadName;
	private String roadOrMileage;
	/**
	 * Timestamps are boxed Long values rather than long, so they can be null. A caller that
	 * unboxes one, or passes it where a primitive long is expected, gets a NullPointerException
	 * when the field was never set.
	 */
	private Long lllegalDate;
	private String personName;
	private String personIdNumber;
	private String personHomeAddress;
	private String decisionNo;
	private Long punishDate;
	private String punishContent;
	/**
	 * Boxed Double, so an unset amount reads as null rather than 0.0.
	 */
	private Double punishMoney;
	private String receiptNo;
	private String reportedPerson1;
	private String reportedPerson2;
	private String reportedUnit;
	private Long createTime;
	private String photoPath;
	private String photoType;
	private String isPrintAj;
	private String isPrintDecision;
	private String isPrintReceipt;
	private String remark;
	private String status;
	private String iscarno;
	private String active;
	private String cause;
	private String isexport;
	private String punishNo;
	private String arcsize;
	private String driveNo;
	private String passportDept;
	private String driveType;
	private String carType;
	private String tel;
	private String billNo;
	private Long dealDate;
	/**
	 * Declared last, but its getter and setter appear before the constructors. Neither constructor
	 * assigns it, so it is null until setNoticeNO is called.
	 */
	private String noticeNO;

	public String getNoticeNO(){
		return noticeNO;
	}
	/**
	 * The parameter name starts with a capital letter, but it is an ordinary local name that is
	 * copied straight into the field.
	 */
	public void setNoticeNO(String NoticeNO){
		this.noticeNO=NoticeNO;
	}
	/**
	 * The no-argument constructor leaves all 42 fields null. Callers that build a record field by
	 * field through the setters start from it.
	 */
	public WtajInfo() {
    }

	/**
	 * Fills 13 fields: id, wtajCode, carNo, carNoType, lllegalAddress, trunkroadCode,
	 * reportedPerson1, reportedUnit, createTime, the three isPrint flags and status. It does not
	 * set lllegalDate, so a record built here reaches WtajAdapter's date formatting with a null
	 * value unless setLllegalDate is called first. Most parameters are adjacent Strings, so two
	 * swapped arguments still compile and land in the wrong fields.
	 */
	public WtajInfo(String id, String wtajCode, String carNo, String carNoType, String lllegalAddress, String trunkroadCode,
                     String reportedPerson1, String reportedUnit, Long createTime, String isPrintAj, String isPrintDecision, String isPrintReceipt,
                    String status) {
        this.id = id;
        this.wtajCode = wtajCode;
        this.carNo = carNo;
        this.carNoType = carNoType;
        this.lllegalAddress = lllegalAddress;
        this.trunkroadCode = trunkroadCode;
        this.reportedPerson1 = reportedPerson1;
        this.reportedUnit = reportedUnit;
        this.createTime = createTime;
        this.isPrintAj = isPrintAj;
        this.isPrintDecision = isPrintDecision;
        this.isPrintReceipt = isPrintReceipt;
        this.status = status;
    }

	/**
	 * Fills 27 fields in the order the parameters are listed. It leaves 15 fields null:
	 * trunkroadName, iscarno, active, cause, isexport, punishNo, arcsize, driveNo, passportDept,
	 * driveType, carType, tel, billNo, dealDate and noticeNO. The parameter order skips
	 * trunkroadName, so it differs from the field declaration order. Keep that in mind when
	 * matching arguments by position.
	 */
	public WtajInfo(String id, String wtajCode,String carNo, String carNoType, String lllegalAddress, String trunkroadCode,
			String roadOrMileage, Long lllegalDate, String personName, String personIdNumber, String personHomeAddress, String decisionNo,
			Long punishDate, String punishContent, Double punishMoney, String receiptNo, String reportedPerson1,
			String reportedPerson2, String reportedUnit, Long createTime, String photoPath, String photoType,
			String isPrintAj, String isPrintDecision, String isPrintReceipt,
			String remark, String status) {
        this.id = id;
        this.wtajCode = wtajCode;
        this.carNo = carNo;
        this.carNoType = carNoType;
        this.lllegalAddress = lllegalAddress;
        this.trunkroadCode = trunkroadCode;
        this.roadOrMileage = roadOrMileage;
        this.lllegalDate = lllegalDate;
        this.personName = personName;
        this.personIdNumber = personIdNumber;
        this.personHomeAddress = personHomeAddress;
        this.decisionNo = decisionNo;
        this.punishDate = punishDate;
        this.punishContent = punishContent;
        this.punishMoney = punishMoney;
        this.receiptNo = receiptNo;
        this.reportedPerson1 = reportedPerson1;
        this.reportedPerson2 = reportedPerson2;
        this.reportedUnit = reportedUnit;
        this.createTime = createTime;
        this.photoPath = photoPath;
        this.photoType = photoType;
        this.isPrintAj = isPrintAj;
        this.isPrintDecision = isPrintDecision;
        this.isPrintReceipt = isPrintReceipt;
        this.remark = remark;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWtajCode() {
        return wtajCode;
    }

    public void setWtajCode(String wtajCode) {
        this.wtajCode = wtajCode;
    }

    /**
     * Read by WtajAdapter and appended to the row sentence as is, so a null value would show there
     * as text.
     */
    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarNoType() {
        return carNoType;
    }

    public void setCarNoType(String carNoType) {
        this.carNoType = carNoType;
    }

    /**
     * Read by WtajAdapter for the row sentence in the same way as carNo.
     */
    public String getLllegalAddress() {
        return lllegalAddress;
    }

    public void setLllegalAddress(String lllegalAddress) {
        this.lllegalAddress = lllegalAddress;
    }

    public String getTrunkroadCode() {
        return trunkroadCode;
    }

    public void setTrunkroadCode(String trunkroadCode) {
        this.trunkroadCode = trunkroadCode;
    }

    public String getRoadOrMileage() {
        return roadOrMileage;
    }

    public void setRoadOrMileage(String roadOrMileage) {
        this.roadOrMileage = roadOrMileage;
    }

    /**
     * WtajAdapter passes this value to Gongju.longtoString to show the time, so it is null
     * whenever the 13-argument constructor built the record and no setter ran afterwards.
     */
    public Long getLllegalDate() {
        return lllegalDate;
    }

    public void setLllegalDate(Long lllegalDate) {
        this.lllegalDate = lllegalDate;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonIdNumber() {
        return personIdNumber;
    }

    public void setPersonIdNumber(String personIdNumber) {
        this.personIdNumber = personIdNumber;
    }

    public String getPersonHomeAddress() {
        return personHomeAddress;
    }

    public void setPersonHomeAddress(String personHomeAddress) {
        this.personHomeAddress = personHomeAddress;
    }

    public String getDecisionNo() {
        return decisionNo;
    }

    public void setDecisionNo(String decisionNo) {
        this.decisionNo = decisionNo;
    }

    /**
     * May return null. Neither setter nor constructor turns a missing value into 0.
     */
    public Long getPunishDate() {
        return punishDate;
    }

    public void setPunishDate(Long punishDate) {
        this.punishDate = punishDate;
    }

    public String getPunishContent() {
        return punishContent;
    }

    public void setPunishContent(String punishContent) {
        this.punishContent = punishContent;
    }

    /**
     * May return null. Callers doing arithmetic must check it before unboxing.
     */
    public Double getPunishMoney() {
        return punishMoney;
    }

    public void setPunishMoney(Double punishMoney) {
        this.punishMoney = punishMoney;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getReportedPerson1() {
        return reportedPerson1;
    }

    public void setReportedPerson1(String reportedPerson1) {
        this.reportedPerson1 = reportedPerson1;
    }

    public String getReportedPerson2() {
        return reportedPerson2;
    }

    public void setReportedPerson2(String reportedPerson2) {
        this.reportedPerson2 = reportedPerson2;
    }

    public String getReportedUnit() {
        return reportedUnit;
    }

    public void setReportedUnit(String reportedUnit) {
        this.reportedUnit = reportedUnit;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoType() {
        return photoType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    /**
     * The three isPrint flags are plain Strings with no fixed set of values here. The class
     * accepts any value, so comparisons belong to the callers.
     */
    public String getIsPrintAj() {
        return isPrintAj;
    }

    public void setIsPrintAj(String isPrintAj) {
        this.isPrintAj = isPrintAj;
    }

    public String getIsPrintDecision() {
        return isPrintDecision;
    }

    public void setIsPrintDecision(String isPrintDecision) {
        this.isPrintDecision = isPrintDecision;
    }

    public String getIsPrintReceipt() {
        return isPrintReceipt;
    }

    public void setIsPrintReceipt(String isPrintReceipt) {
        this.isPrintReceipt = isPrintReceipt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

	/**
	 * iscarno, active, cause, isexport and the fields after them are set only through their
	 * setters, since neither constructor takes them.
	 */
	public String getIscarno() {
		return iscarno;
	}

	public void setIscarno(String iscarno) {
		this.iscarno = iscarno;
	}

	public String getTrunkroadName() {
		return trunkroadName;
	}

	public void setTrunkroadName(String trunkroadName) {
		this.trunkroadName = trunkroadName;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getIsexport() {
		return isexport;
	}

	public void setIsexport(String isexport) {
		this.isexport = isexport;
	}

	public String getPunishNo() {
		return punishNo;
	}

	public void setPunishNo(String punishNo) {
		this.punishNo = punishNo;
	}

	public String getArcsize() {
		return arcsize;
	}

	public void setArcsize(String arcsize) {
		this.arcsize = arcsize;
	}

	public String getDriveNo() {
		return driveNo;
	}

	public void setDriveNo(String driveNo) {
		this.driveNo = driveNo;
	}

	public String getPassportDept() {
		return passportDept;
	}

	public void setPassportDept(String passportDept) {
		this.passportDept = passportDept;
	}

	public String getDriveType() {
		return driveType;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	/**
	 * Like the other Long timestamps, dealDate may be null. No constructor sets it, so only
	 * setDealDate gives it a value.
	 */
	public Long getDealDate() {
		return dealDate;
	}

	public void setDealDate(Long dealDate) {
		this.dealDate = dealDate;
	}
}
