package cn.com.solvitro.zcfg.bean;

import java.io.Serializable;

/**
 * 法律法规的章节：Gson从localLawContent的"lawsSubdivisions"填充；path为文档相对doc_url的路径。
 */
public class Ssp_LawsSubdivision implements Serializable {

	private String id;
	private String name;
	private String path;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
