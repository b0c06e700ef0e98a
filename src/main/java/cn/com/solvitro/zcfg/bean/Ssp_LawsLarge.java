package cn.com.solvitro.zcfg.bean;

import java.io.Serializable;

/**
 * 法律法规（书）：Gson从localLawContent的"lawsLarge"填充，书名即书架上的书名。
 */
public class Ssp_LawsLarge implements Serializable {

	private String name;

	public String getName() {
		return name;
	}
}
