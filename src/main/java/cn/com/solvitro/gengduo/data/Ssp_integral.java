package cn.com.solvitro.gengduo.data;

import java.io.Serializable;

/**
 * 一条积分记录(getIntegralList返回的JSON数组元素)。
 * type: 1 上报, 2 每日一题, 3 立案, 5 积分赠送, 7 积分兑换; createtime为毫秒。
 */
public class Ssp_integral implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;// 类型
	private String score;// 分数
	private long createtime;// 时间
	private String advice;// 赠送或兑换说明

	public String getType() {
		return type;
	}

	public String getScore() {
		return score;
	}

	public long getCreatetime() {
		return createtime;
	}

	public String getAdvice() {
		return advice;
	}
}
