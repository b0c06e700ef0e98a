/*
 * Serializable pair of one Ssp_LawsLarge entry and its list of Ssp_LawsSubdivision items, which
 * Gson fills from the webservice JSON; the shelf shows the name of the lawsLarge part.
 */
package cn.com.solvitro.zcfg.bean;

import java.io.Serializable;
import java.util.List;

public class LawListBean implements Serializable {

    private Ssp_LawsLarge lawsLarge;
    private List<Ssp_LawsSubdivision> lawsSubdivisions;

    public Ssp_LawsLarge getLawsLarge() {
        return lawsLarge;
    }

    public void setLawsLarge(Ssp_LawsLarge lawsLarge) {
        this.lawsLarge = lawsLarge;
    }

    public List<Ssp_LawsSubdivision> getLawsSubdivisions() {
        return lawsSubdivisions;
    }

    public void setLawsSubdivisions(List<Ssp_LawsSubdivision> lawsSubdivisions) {
        this.lawsSubdivisions = lawsSubdivisions;
    }
}
