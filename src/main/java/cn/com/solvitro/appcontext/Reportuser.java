/*
 * Holds the logged-in reporter that Gson builds from the login reply and the login screen keeps in
 * memory and in preferences. The phone number is the one field normalised on the way in and out,
 * so callers never see a null phone number.
 */
package cn.com.solvitro.appcontext;

/**
 * 登录用户(上报人)。字段名即服务端JSON的键名(Gson)。
 * callTel为空串表示匿名用户，不会为null。
 */
public class Reportuser {

	private String id;
	private String username;
	private String password;
	private String name;
	/**
	 * Starts as the empty string so a user built by the no-argument constructor reads as anonymous
	 * before any phone number is set.
	 */
	private String callTel = "";
	private String address;
	private long createTime;
	private String totalIntegral;

	public Reportuser() {
	}

	public Reportuser(String username, String password, String name,
			String callTel, String address) {
		this.username = username;
		this.password = password;
		this.name = name;
		// Goes through the setter so a null argument is stored as the empty string.
		setCallTel(callTel);
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCallTel() {
		// Guards again because a value written straight into the field, as reflection-based
		// deserialisation can do, may still be null.
		return callTel == null ? "" : callTel;
	}

	public void setCallTel(String callTel) {
		this.callTel = callTel == null ? "" : callTel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(String totalIntegral) {
		this.totalIntegral = totalIntegral;
	}
}
