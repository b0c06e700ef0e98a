/*
 * Gson-filled holder with one read-only path field.
 */
package cn.com.solvitro.gengduo.data;

/**
 * 积分兑换说明文档(getIntegExchang返回的JSON)，path为相对doc_url的文件路径。
 */
public class Ssp_IntegralExchange {
	private String path;

	public String getPath() {
		return path;
	}
}
